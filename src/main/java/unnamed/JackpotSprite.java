package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class JackpotSprite extends AnimatedSprite {

	public static Image jackpotImage;

	public JackpotSprite() {
	}

	public JackpotSprite(int x, int y, int xSpeed, int ySpeed, int layer) {
		super(jackpotImage, 0, 1, 2, layer, x, y, 0, 0, 30, xSpeed, ySpeed, 0);
	}

	public static void loadJackpotImage() throws IOException {
		jackpotImage = Image.createImage("/Jackpot.png");
	}

    /**
     * Bit 1 set in the result asks the owning list to remove this sprite. Deactivation happens on
     * one call and the removal signal on the next.
     */
    public int update() {
        int flag = 0;
        if (active <= 0) {
            // this sprite isn't active, so signal that it
            // can be removed
            flag |= 1;
        } else {
            // it was active, so move it
            advanceFrame();
            // is the win accumulation complete?
            if (SlotGameCanvas.pendingWin <= 1) {
                // the win accumulation is complete, so deactivate
                // the sprite
                active = 0;
            }
        }
        return flag;
    }
}
