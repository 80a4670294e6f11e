/*
 * Animates a sprite cut from a horizontal strip of equal-width frames and moves it inside a
 * rectangle whose corner is at 0,0. Each update first checks active, then calls advanceFrame, then
 * adds the per-tick offset to the position and applies one of four edge rules chosen by moveMode.
 * paint then draws the current frame at that position. A return of 1 from update tells the caller
 * to drop the sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite {
    public Image image;
    public int frame;
    /**
     * Added to frame at each change; a negative step runs the strip backwards.
     */
    private int frameStep;
    private int frameDelay;
    private int frameCounter;
    public int frameCount;
    public int x;
    public int y;
    public int frameWidth;
    public int frameHeight;
    public int layer;
    /**
     * Per-tick velocity added to x and y by update; bounce mode negates it and clamp mode zeroes
     * it.
     */
    private int offsetX;
    private int offsetY;
    private int startX;
    private int startY;
    private int boundWidth;
    private int boundHeight;
    private int moveMode;
    private boolean paused = false;
    public int active = 1;

    public AnimatedSprite() {
    }

    public AnimatedSprite(Image image, int frame, int frameStep, int frameDelay, int frameCount, int x, int y, int offsetX, int offsetY, int layer, int boundWidth, int boundHeight, int moveMode) {
        this.frameCount = frameCount;
        this.image = image;
        this.setPosition(x, y);
        // Frames sit side by side, so a 90-pixel-wide image with 3 frames gives 30-pixel frames.
        this.frameWidth = image.getWidth() / this.frameCount;
        this.frameHeight = image.getHeight();
        this.setOffset(0, 0);
        // The start frame, step, delay, offset, layer and move mode arguments are ignored; fixed defaults are used.
        this.frame = 0;
        this.frameStep = 1;
        this.frameCounter = 2;
        this.frameDelay = 2;
        this.layer = 30;
        this.startX = 0;
        this.startY = 0;
        this.boundWidth = boundWidth;
        this.boundHeight = boundHeight;
        this.moveMode = 0;
    }

    /**
     * With frameDelay 2, the counter falls from 2 to 1 and the method returns; on the next call it
     * reaches 0, is reset to 2, and frame moves by frameStep, wrapping past either end. A
     * frameDelay of 0 or less freezes the frame.
     */
    public final void advanceFrame() {
        if (this.frameDelay > 0) {
            --this.frameCounter;
            if (this.frameCounter > 0) {
                return;
            }

            this.frameCounter = this.frameDelay;
            this.frame += this.frameStep;
            if (this.frame >= this.frameCount) {
                this.frame = 0;
            } else {
                if (this.frame < 0) {
                    this.frame = this.frameCount - 1;
                }

            }
        }
    }

    /** Draws the current frame. */
    public void paint(Graphics g) {
        // The clip shows one cell while the strip is shifted left by frame*frameWidth: with
        // 30-pixel frames, frame 2 is drawn at x-60.
        g.setClip(this.x, this.y, this.frameWidth, this.frameHeight);
        g.drawImage(this.image, this.x - this.frame * this.frameWidth, this.y, Graphics.LEFT | Graphics.TOP);
    }

    private void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    private void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    // Returns 1 when the sprite should be removed, 0 otherwise.
    public int update() {
        if (this.active <= 0) {
            return 1;

        }
        this.advanceFrame();

        int newX = this.x;
        int newY = this.y;
        newX += this.offsetX;
        newY += this.offsetY;
        if (this.moveMode == 1) {
            // wrap around the bounds
            if (newX + this.frameWidth < 0) {
                // With boundWidth 176 and frameWidth 30, x -31 becomes 176 and x 177 becomes -30,
                // so the sprite re-enters from the far side.
                newX = this.boundWidth;
            } else if (newX > this.boundWidth) {
                newX = -this.frameWidth;
            }

            if (newY + this.frameHeight < 0) {
                newY = this.boundHeight;
            } else if (newY > this.boundHeight) {
                newY = -this.frameHeight;
            }
        } else if (this.moveMode == 2) {
            // bounce off the bounds
            boolean bounced = false;
            int dx = this.offsetX;
            int dy = this.offsetY;
            // With boundWidth 176 and frameWidth 30, x 150 overlaps the right edge, so x becomes
            // 146 and dx flips sign.
            if (newX >= 0) {
                if (newX + this.frameWidth > this.boundWidth) {
                    bounced = true;
                    newX = this.boundWidth - this.frameWidth;
                    dx = -dx;
                }
            } else {
                bounced = true;
                newX = 0;
                dx = -dx;
            }

            if (newY >= 0) {
                if (newY + this.frameHeight > this.boundHeight) {
                    bounced = true;
                    newY = this.boundHeight - this.frameHeight;
                    dy = -dy;
                }
            } else {
                bounced = true;
                newY = 0;
                dy = -dy;
            }

            if (bounced) {
                this.setOffset(dx, dy);
            }
        } else if (this.moveMode == 3) {
            // die once fully outside the bounds
            if (newX + this.frameWidth < 0 || newX > this.boundWidth || newY + this.frameHeight < 0 || newY > this.boundHeight) {
                return 1;
            }
        } else {
            // clamp to the bounds and stop
            if (newX < 0 || newX > this.boundWidth - this.frameWidth) {
                // Hitting either edge zeroes the whole offset, so motion stops on both axes.
                newX = Math.max(0, Math.min(newX, this.boundWidth - this.frameWidth));
                this.setOffset(0, 0);
            }

            if (newY < 0 || newY > this.boundHeight - this.frameHeight) {
                newY = Math.max(0, Math.min(newY, this.boundHeight - this.frameHeight));
                this.setOffset(0, 0);
            }
        }

        this.setPosition(newX, newY);
        return 0;
    }
}
