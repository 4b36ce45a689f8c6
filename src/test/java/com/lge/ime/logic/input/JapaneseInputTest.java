/*
 * Types romaji on the Japanese QWERTY layout and checks both the editor text and the length of its
 * composing span. Together these tell reading kana still being composed apart from committed text.
 * Each test builds a fresh host and releases it afterwards.
 */
package com.lge.ime.logic.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.Spannable;
import android.view.inputmethod.BaseInputConnection;

import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Through the running input method: romaji become kana, kana are converted and committed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class JapaneseInputTest {
    private ScriptKeyboardHost host;

    @Before
    public void start() throws Exception {
        host = new ScriptKeyboardHost(InputLanguage.Japanese, KeyboardType.JAPANESE_QWERTY, ScriptKeyboardHost.textField());
    }

    @After
    public void release() {
        host.release();
    }

    /**
     * Both span ends are -1 when there is no composing span, so the result is 0 then, as it is for
     * an empty span.
     */
    private int composingLength() {
        Spannable text = host.edit.getText();
        return BaseInputConnection.getComposingSpanEnd(text) - BaseInputConnection.getComposingSpanStart(text);
    }

    @Test
    public void romajiComposeKanaAndACandidateCommitsKanji() {
        host.type("nihon");
        // The final n stays Latin because it may still start another kana. All three characters
        // are composing, which gives the length of 3.
        assertEquals("にほn", host.edit.getText().toString());
        assertEquals(3, composingLength());
        assertFalse(ScriptKeyboardHost.shown(host.root, "日本").isEmpty());
        host.choose("日本");
        assertEquals("日本", host.edit.getText().toString());
        // Choosing the candidate commits it and ends composing.
        assertEquals(0, composingLength());
    }

    @Test
    public void enterCommitsTheKanaAndDeleteEditsTheReading() {
        host.type("kanjii");
        // The "n" before "j" becomes ん, and "ii" gives じい.
        assertEquals("かんじい", host.edit.getText().toString());
        host.press(host.key(-3, null));
        // The -3 key removes the last kana, and the reading stays composing with candidates for
        // かんじ.
        assertEquals("かんじ", host.edit.getText().toString());
        assertFalse(ScriptKeyboardHost.shown(host.root, "漢字").isEmpty());
        host.press(host.key(-10, null));
        assertEquals("かんじ", host.edit.getText().toString());
        // After the -10 key the reading is committed as kana, not as the offered 漢字, and nothing
        // is left composing.
        assertEquals(0, composingLength());
    }
}
