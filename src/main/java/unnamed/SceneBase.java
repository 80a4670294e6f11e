/*
 * Holds a scene's sprites in a Vector, starting at capacity 20 and growing by 5, and paints them
 * in element order, each clipped to one frame-sized rectangle.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SceneBase extends Vector {

	public SceneBase(Viewport screenSize) {
		super(20, 5);
	}

	public final void paintSprites(Graphics graphics) {
        
		graphics.setColor(graphics.getColor());
		

		for (int i = 0; i < size(); ++i) {
			try {
                AnimatedSprite sprite = (AnimatedSprite)elementAt(i);
                if (sprite.frameCount == 1) {
                    graphics.setClip(sprite.x, sprite.y, sprite.frameWidth, sprite.frameHeight);
                    graphics.drawImage(sprite.image, sprite.x, sprite.y, Graphics.LEFT|Graphics.TOP);
                } else {
                    // shift the strip so only the current frame falls inside the clip
                    graphics.setClip(sprite.x, sprite.y, sprite.frameWidth, sprite.frameHeight);
                    // Example: frame 2, frameWidth 16, x 40 draws the strip at x 8, so the clip
                    // from 40 to 56 shows strip columns 32 to 47.
                    graphics.drawImage(sprite.image, sprite.x - sprite.frame * sprite.frameWidth, sprite.y, Graphics.LEFT|Graphics.TOP);
				}
			} catch (Exception e) {}
		}
    }

}
