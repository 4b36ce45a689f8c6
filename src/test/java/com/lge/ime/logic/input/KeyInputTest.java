package com.lge.ime.logic.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.lge.ime.ImeSession;
import com.lge.ime.definition.IKey;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.solution.text.TextSolutionPackage;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.language.InputLanguage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Through the running service: keys tapped on the keyboard reach the editor. */
@RunWith(RobolectricTestRunner.class)
public class KeyInputTest {
    private static final int PLAIN_TEXT = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    private ImeSession session;

    /** Starts the service with the language and layout chosen in the settings. */
    static ImeSession startIn(InputLanguage language, KeyboardType layout, int inputType, String options) throws Exception {
        ImeSession session = ImeSession.start(inputType, options);
        // after the service attached the preferences; the editor is then bound again
        LanguageManager languages = LanguageManager.getInstance(RuntimeEnvironment.getApplication());
        languages.saveWritingLanguages(Collections.singletonList(language));
        languages.setCurrentLanguage(language);
        languages.saveInputMode(language, layout);
        session.bind();
        return session;
    }

    /** Puts the settings back to English QWERTY for the tests that follow. */
    static void restoreEnglish() {
        LanguageManager languages = LanguageManager.getInstance(RuntimeEnvironment.getApplication());
        languages.saveInputMode(InputLanguage.English, KeyboardType.ENGLISH_QWERTY);
        languages.saveWritingLanguages(Collections.singletonList(InputLanguage.English));
        languages.setCurrentLanguage(InputLanguage.English);
    }

    @After
    public void tearDown() {
        if (session != null) {
            session.finish();
        }
        restoreEnglish();
    }

    // on the Zhuyin phone pad, whose settings key offers Layout, the button opens the same
    // layout popup as the layout command
    @Test
    public void settingsKeyLayoutButtonOpensTheLayoutPopup() throws Exception {
        session = startIn(InputLanguage.ChineseTraditional, KeyboardType.CHINESE_TRAD_ZHUYIN18KEY, PLAIN_TEXT, null);
        session.choose(session.keyWithCode(-8), PopupButton.LAYOUT.getCode());
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        ListView list = ImeSession.find(popup.getWindow().getDecorView(), ListView.class);
        assertEquals(KeyboardType.CHINESE_TRAD_ZHUYIN, list.getAdapter().getItem(0));
    }

    // sentence start is capitalised and shift capitalises one letter (backspace: LgeInputMethodServiceTest)
    @Test
    public void autoCapitalAndShift() throws Exception {
        session = ImeSession.start(PLAIN_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        session.type("hi");
        assertEquals("Hi", session.text());
        session.tap(session.keyWithCode(-2));
        session.type("ab");
        assertEquals("HiAb", session.text());
    }

    // enter on a single-line editor performs its action
    @Test
    public void enterPerformsTheEditorAction() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        int[] action = {0};
        session.editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        session.editText.setOnEditorActionListener((v, id, event) -> (action[0] = id) != 0);
        session.bind();
        session.tap(session.keyWithCode(-10));
        assertEquals(EditorInfo.IME_ACTION_SEND, action[0]);
        assertEquals("", session.text());
    }

    // without an action, enter in a multi-line editor starts a new line
    @Test
    public void enterInMultiLineEditorInsertsNewline() throws Exception {
        session = ImeSession.start(PLAIN_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        session.type("a");
        session.tap(session.keyWithCode(-10));
        assertEquals("a\n", session.text().toLowerCase());
    }

    // the abc key tapped twice gives b; another key or the timeout commits it
    @Test
    public void phonePadMultitap() throws Exception {
        session = startIn(InputLanguage.English, KeyboardType.ENGLISH_PHONEPAD, PLAIN_TEXT, null);
        session.tap(session.keyWithLabel("abc"));
        session.tap(session.keyWithLabel("abc"));
        assertEquals("b", session.text().toLowerCase());
        session.tap(session.keyWithLabel("def"));
        assertEquals("bd", session.text().toLowerCase());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        session.tap(session.keyWithLabel("def"));
        assertEquals("bdd", session.text().toLowerCase());
    }

    // In fields that take suggestions: the word engine spells the word on the keys; ␣ is a space
    @Test
    public void phonePadSpellsWordsWithTheEngine() throws Exception {
        TextSolutionPackage.install(RuntimeEnvironment.getApplication());
        session = startIn(InputLanguage.English, KeyboardType.ENGLISH_PHONEPAD, InputType.TYPE_CLASS_TEXT, null);
        for (String key : new String[] {"ghi", "mno", "mno", "def", "␣"}) {
            session.tap(session.keyWithLabel(key));
        }
        assertEquals("good ", session.text().toLowerCase());
    }

    // on the quick Arabic keypad # turns alef into meem and back
    @Test
    public void quickArabicHashChangesTheLetter() throws Exception {
        session = startIn(InputLanguage.Arabic, KeyboardType.ARABIC_QUICK_ARABIC, PLAIN_TEXT, null);
        session.tap(session.keyWithLabel("ا"));
        session.tap(session.keyWithLabel("#"));
        assertEquals("م", session.text());
        session.tap(session.keyWithLabel("#"));
        assertEquals("ا", session.text());
        session.tap(session.keyWithLabel("."));
        assertEquals("ا.", session.text());
    }

    // the enter key shows the editor's action, as a word or, for search, as an icon
    @Test
    public void enterKeyShowsTheEditorAction() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        session.editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        session.bind();
        assertEquals("Send", session.keyWithCode(-10).getKeyLabel(false).toString());
        session.editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        session.bind();
        assertNull(session.keyWithCode(-10).getKeyLabel(false));
        assertNotNull(session.keyWithCode(-10).getKeyIcon());
    }

    // each function key of the phone pads shows a word or a shape on its background
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void padFunctionKeysShow() throws Exception {
        session = startIn(InputLanguage.English, KeyboardType.ENGLISH_PHONEPAD, PLAIN_TEXT, null);
        assertFunctionKeysShow();
        session.finish();
        session = ImeSession.start(InputType.TYPE_CLASS_PHONE);
        assertFunctionKeysShow();
    }

    private void assertFunctionKeysShow() {
        Bitmap screen = session.screen();
        for (IKey k : session.keyboard().getSortedKeys()) {
            if (k.getFunctionCode() < 0) {
                Rect r = session.inWindow((Key) k);
                r.inset(r.width() / 8, r.height() / 8);
                Set<Integer> colours = new HashSet<>();
                for (int x = r.left; x < r.right; x += 2) {
                    for (int y = r.top; y < r.bottom; y += 2) {
                        colours.add(screen.getPixel(x, y));
                    }
                }
                assertTrue("key " + k.getFunctionCode(), colours.size() > 1);
            }
        }
    }

    // ALT on the second-shift phone pad switches to its number pad and back
    @Test
    public void altSwitchesTheSecondShiftPadToNumbersAndBack() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        LanguageManager languages = LanguageManager.getInstance(RuntimeEnvironment.getApplication());
        languages.saveWritingLanguages(Arrays.asList(InputLanguage.English, InputLanguage.Korean));
        languages.saveInputMode(InputLanguage.Korean, KeyboardType.KOREAN_CHUNJIIN_SS);
        languages.saveInputMode(InputLanguage.English, KeyboardType.ENGLISH_PHONEPAD);
        languages.setCurrentLanguage(InputLanguage.English);
        session.bind();
        session.tap(session.keyWithCode(-5));
        session.tap(session.keyWithLabel("5"));
        assertEquals("5", session.text());
        session.tap(session.keyWithCode(-5));
        assertNotNull(session.keyWithLabel("abc"));
    }
}
