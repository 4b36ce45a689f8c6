package com.lge.ime.logic.input;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.text.InputType;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.lge.ime.ImeSession;
import com.lge.ime.solution.text.TextSolutionPackage;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputEvent;

/**
 * Hangul composes on each Korean layout and from a hardware keyboard. The editor
 * asks for the height-change option, which gives the keyboard's own composers (other text fields
 * hand Korean keys to the word engine).
 */
@RunWith(RobolectricTestRunner.class)
public class KoreanLayoutsTest {
    private ImeSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.finish();
        }
        KeyInputTest.restoreEnglish();
    }

    /** Taps the keys with these labels on the layout and returns the editor's text. */
    private String tapOn(KeyboardType layout, String... labels) throws Exception {
        return tapIn("com.lge.android.keyboard.heightChange", layout, labels);
    }

    private String tapIn(String options, KeyboardType layout, String... labels) throws Exception {
        session = KeyInputTest.startIn(InputLanguage.Korean, layout, InputType.TYPE_CLASS_TEXT, options);
        for (String label : labels) {
            session.tap(session.keyWithLabel(label));
        }
        return session.text();
    }

    @Test
    public void twoSet() throws Exception {
        assertEquals("한글", tapOn(KeyboardType.KOREAN_QWERTY, "ㅎ", "ㅏ", "ㄴ", "ㄱ", "ㅡ", "ㄹ"));
    }

    @Test
    public void chunjiin() throws Exception {
        // ㅅㅎ twice gives ㅎ, ㅣ then ㆍ gives ㅏ, ㄴㄹ twice gives ㄹ
        assertEquals("한글", tapOn(KeyboardType.KOREAN_CHUNJIIN,
                "ㅅㅎ", "ㅅㅎ", "ㅣ", "ㆍ", "ㄴㄹ", "ㄱㅋ", "ㅡ", "ㄴㄹ", "ㄴㄹ"));
    }

    @Test
    public void naratgul() throws Exception {
        // 획 adds a stroke: ㅇ becomes ㅎ
        assertEquals("한글", tapOn(KeyboardType.KOREAN_NARATGUL, "ㅇ", "획", "ㅏㅓ", "ㄴ", "ㄱ", "ㅡ", "ㄹ"));
    }

    @Test
    public void sky() throws Exception {
        // a second tap gives the key's other jamo: ㅇㅎ twice is ㅎ, ㅣ twice is ㅡ
        assertEquals("한글", tapOn(KeyboardType.KOREAN_HANGUL_SKY2,
                "ㅇㅎ", "ㅇㅎ", "ㅏㅑ", "ㄴㄹ", "ㄱㅋ", "ㅣ", "ㅣ", "ㄴㄹ", "ㄴㄹ"));
    }

    @Test
    public void danmoum() throws Exception {
        assertEquals("한글", tapOn(KeyboardType.KOREAN_DANMOUM, "ㅎ", "ㅏ", "ㄴ", "ㄱ", "ㅡ", "ㄹ"));
    }

    // on Danmoum a vowel tapped twice quickly doubles (ㅗ ㅗ is ㅛ)
    @Test
    public void danmoumDoubleTapDoublesTheVowel() throws Exception {
        assertEquals("교", tapOn(KeyboardType.KOREAN_DANMOUM, "ㄱ", "ㅗ", "ㅗ"));
    }

    // other text fields: the word engine composes, on 2-set, Chunjiin and SKY too
    @Test
    public void wordEngineComposesInOrdinaryFields() throws Exception {
        TextSolutionPackage.install(RuntimeEnvironment.getApplication());
        tapIn(null, KeyboardType.KOREAN_QWERTY, "ㅎ", "ㅏ", "ㄴ", "ㄱ", "ㅡ", "ㄹ", "ㅇ", "ㅡ", "ㄹ");
        session.tap(session.keyWithCode(-3));
        assertEquals("한글으", session.text());
        session.finish();
        assertEquals("한글", tapIn(null, KeyboardType.KOREAN_CHUNJIIN,
                "ㅅㅎ", "ㅅㅎ", "ㅣ", "ㆍ", "ㄴㄹ", "ㄱㅋ", "ㅡ", "ㄴㄹ", "ㄴㄹ"));
        session.finish();
        assertEquals("한글", tapIn(null, KeyboardType.KOREAN_HANGUL_SKY2,
                "ㅇㅎ", "ㅇㅎ", "ㅏㅑ", "ㄴㄹ", "ㄱㅋ", "ㅣ", "ㅣ", "ㄴㄹ", "ㄴㄹ"));
    }

    // hardware keys on the Korean subtype go through hw_keyboard_map_ko (g k s r m f = ㅎㅏㄴㄱㅡㄹ)
    @Test
    public void hardwareKeysComposeHangul() throws Exception {
        session = KeyInputTest.startIn(InputLanguage.Korean, KeyboardType.KOREAN_QWERTY, InputType.TYPE_CLASS_TEXT, null);
        InputDevice keyboard = new InputDevice.Builder().setId(7).setSources(InputDevice.SOURCE_KEYBOARD)
                .setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC).build();
        for (int code : new int[] {KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_S,
                KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_M, KeyEvent.KEYCODE_F}) {
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent event = new KeyEvent(now, now, action, code, 0, 0, 7, 0);
                ((ShadowInputEvent) Shadow.extract(event)).setDevice(keyboard);
                if (action == KeyEvent.ACTION_DOWN) {
                    session.ime.onKeyDown(code, event);
                } else {
                    session.ime.onKeyUp(code, event);
                }
            }
            ImeSession.idle();
        }
        assertEquals("한글", session.text());
    }
}
