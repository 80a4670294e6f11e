package unnamed;

import javax.microedition.lcdui.Graphics;

/** The screen area a scene's sprites are drawn in. */
public final class Viewport {
    private final int width;
    private final int height;

    public Viewport(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Clips the graphics to this area. */
    public void applyTo(Graphics g) {
        g.setClip(0, 0, width, height);
    }
}
