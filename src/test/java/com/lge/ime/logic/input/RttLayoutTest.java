/*
 * Starts the real keyboard service through ScriptKeyboardHost on a plain text field carrying the
 * RTT private IME option, with English QWERTY saved as the layout. It then presses two keys on the
 * running input logic and checks the editor text after each press.
 */
package com.lge.ime.logic.input;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;

import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Through the running input method: an RTT editor gets the RTT layout, whose keys send SK and GA. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class RttLayoutTest {
    /**
     * Each test builds the host itself, because the EditorInfo has to be prepared before the
     * service starts input.
     */
    private ScriptKeyboardHost host;

    @After
    public void release() {
        // Destroys the keyboard service the host built.
        host.release();
    }

    @Test
    public void rttEditorGetsTheRttKeysThatSendStopKeyingAndGoAhead() throws Exception {
        EditorInfo ei = ScriptKeyboardHost.textField();
        // The option must be set before the host is constructed, since the host passes this
        // EditorInfo to startInput.
        ei.privateImeOptions = "com.lge.android.editmode.rtt";
        host = new ScriptKeyboardHost(InputLanguage.English, KeyboardType.ENGLISH_QWERTY, ei);
        // key() matches on the label when one is given and ignores the function code. Pressing the
        // key sends a down and an up to the active input logic.
        host.press(host.key(0, "SK"));
        assertEquals("SK", host.edit.getText().toString());
        // A null label makes key() match on the function code instead, returning the first key
        // with code -101. Its text is appended after the SK already in the editor.
        host.press(host.key(-101, null));
        assertEquals("SKGA", host.edit.getText().toString());
    }
}
