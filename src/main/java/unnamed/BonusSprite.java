/*
 * Shows the shared bonusImage, which must be assigned before construction, as a three-frame
 * animation that stays in place. update keeps it animating while SlotCanvas.winTotal is positive,
 * then clears active so that the next update reports removal.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class BonusSprite extends AnimatedSprite {
    public static Image bonusImage;

    public BonusSprite() {
    }

    public BonusSprite(int x, int y, int boundWidth, int boundHeight, int variant) {
        super(bonusImage, 0, 1, 2, 3, x, y, 0, 0, 30, boundWidth, boundHeight, 0);
    }

    public final int update() {
        if (this.active <= 0) {
            return 1;
        } else {
            this.advanceFrame();
            // deactivate once the win has been paid out
            if (SlotCanvas.winTotal <= 0) {
                this.active = 0;
                return 0;
            } else {
                return 0;
            }
        }
    }
}
