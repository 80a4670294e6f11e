// Stand-in for Nokia's device API (served by no registry): a full-screen Canvas.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    public static final int KEY_SOFT1 = -6;
    public static final int KEY_SOFT2 = -7;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
