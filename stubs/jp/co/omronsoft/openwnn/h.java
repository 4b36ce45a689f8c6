// Stand-in for the OpenWnn engine event (jp.co.omronsoft.openwnn.h), which is not on Maven Central.
package jp.co.omronsoft.openwnn;

import android.view.KeyEvent;

/** An input event for the engine: a typed character or a key event, with an event code. */
public class h {
    public final int code;
    public final char chr;
    public final KeyEvent keyEvent;

    public h(int code, KeyEvent keyEvent) {
        this.code = code;
        this.chr = 0;
        this.keyEvent = keyEvent;
    }

    public h(int code, char chr) {
        this.code = code;
        this.chr = chr;
        this.keyEvent = null;
    }
}
