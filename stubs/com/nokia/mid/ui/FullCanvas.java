// Stand-in for Nokia's UI API FullCanvas, which no registry serves: a Canvas that takes the whole
// screen, with the soft key and select key codes that MicroEmulator's default device sends.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;
    public static final int KEY_SOFTKEY3 = -5;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
