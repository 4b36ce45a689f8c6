package com.lge.ime.logic.input;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.ImeSession;
import com.lge.ime.solution.text.TextSolutionPackage;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/** K2, K5 and K11 through the running service: keys tapped on the keyboard reach the editor. */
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

    // K2: sentence start is capitalised and shift capitalises one letter (backspace: LgeInputMethodServiceTest)
    @Test
    public void autoCapitalAndShift() throws Exception {
        session = ImeSession.start(PLAIN_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        session.type("hi");
        assertEquals("Hi", session.text());
        session.tap(session.keyWithCode(-2));
        session.type("ab");
        assertEquals("HiAb", session.text());
    }

    // K2: enter on a single-line editor performs its action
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

    // K2: without an action, enter in a multi-line editor starts a new line
    @Test
    public void enterInMultiLineEditorInsertsNewline() throws Exception {
        session = ImeSession.start(PLAIN_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        session.type("a");
        session.tap(session.keyWithCode(-10));
        assertEquals("a\n", session.text().toLowerCase());
    }

    // K5: the abc key tapped twice gives b; another key or the timeout commits it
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

    // K5 in fields that take suggestions: the word engine spells the word on the keys; ␣ is a space
    @Test
    public void phonePadSpellsWordsWithTheEngine() throws Exception {
        TextSolutionPackage.install(RuntimeEnvironment.getApplication());
        session = startIn(InputLanguage.English, KeyboardType.ENGLISH_PHONEPAD, InputType.TYPE_CLASS_TEXT, null);
        for (String key : new String[] {"ghi", "mno", "mno", "def", "␣"}) {
            session.tap(session.keyWithLabel(key));
        }
        assertEquals("good ", session.text().toLowerCase());
    }

    // K11: on the quick Arabic keypad # turns alef into meem and back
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
}
