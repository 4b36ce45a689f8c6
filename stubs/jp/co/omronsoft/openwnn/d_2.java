// Stand-in for the OpenWnn Japanese conversion engine (jp.co.omronsoft.openwnn.d_2), which is not on Maven Central.
package jp.co.omronsoft.openwnn;

import android.inputmethodservice.InputMethodService;

/**
 * Pass-through engine without kana conversion: it never holds composing text, so each typed
 * character is committed as the result at once and no candidates are offered.
 */
public class d_2 {
    private e_2 output;
    private int mode;

    public d_2(InputMethodService service, e_2 output, int blockColor, int convertColor) {
        this.output = output;
    }

    /** Whether the engine holds composing text. */
    public boolean c() {
        return false;
    }

    /** Handles an event; a typed character is committed. Returns whether it was consumed. */
    public boolean a(h event) {
        if (output == null || event == null || event.keyEvent != null || event.chr == 0) {
            return false;
        }
        if (event.chr == ' ') {
            output.commitSpace();
        } else {
            output.commitResultText(String.valueOf(event.chr));
        }
        return true;
    }

    /** Sets the keyboard mode (105 QWERTY, 106 phone pad, 0 other). */
    public void b(int mode) {
        this.mode = mode;
    }

    /** Finishes composing; nothing is held. */
    public void b() {
    }

    /** Closes the engine. */
    public void a() {
        output = null;
    }

    /** Selects a candidate; there are none. */
    public void a(int index) {
    }
}
