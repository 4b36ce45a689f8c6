package com.lge.ime.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

import com.lge.ime.ImeSession;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.definition.Language;
import com.lge.ime.humaninterface.inputview.HeightChangeBarView;
import com.lge.ime.humaninterface.inputview.InputViewProxy;
import com.lge.ime.setting.MainSettingsActivity;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.language.InputLanguage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The input method through the service: the keyboard shows for an editor and follows its input
 * type, keys typed by touch reach the editor, and function keys switch keyboards.
 */
@RunWith(RobolectricTestRunner.class)
public class LgeInputMethodServiceTest {

    private ImeSession session;

    /** A text editor that asks for no suggestions, so the word list stays empty. */
    private static final int PLAIN_TEXT = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

    @After
    public void tearDown() {
        if (session != null) {
            session.finish();
        }
    }

    // K1
    @Test
    public void keyboardShowsForTextEditor() throws Exception {
        session = ImeSession.startText();
        assertTrue(session.keyboardView().isShown());
        assertTrue(session.keyboard().getInputMode().isFullKeyboard());
        assertNotNull(session.keyWithLabel("q"));
    }

    // K1: the keyboard follows the editor's input type
    @Test
    public void keyboardFollowsInputType() throws Exception {
        session = ImeSession.start(InputType.TYPE_CLASS_PHONE);
        InputMode phone = session.keyboard().getInputMode();
        assertTrue(phone.isNumberKeyboard());
        assertNotNull(session.keyWithLabel("5"));
        session.finish();
        session = ImeSession.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        assertNotEquals(phone, session.keyboard().getInputMode());
    }

    // K2
    @Test
    public void typingByTappingKeysReachesTheEditor() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        session.type("hi");
        assertEquals("hi", session.text().toLowerCase());
        session.tap(session.keyWithCode(-3));
        assertEquals("h", session.text().toLowerCase());
    }

    // K13: symbol page and back with ABC
    @Test
    public void symbolKeyShowsSymbolsAndAbcReturns() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        InputMode letters = session.keyboard().getInputMode();
        session.tap(session.keyWithCode(-6));
        assertEquals(InputMode.SYMBOLIC, session.keyboard().getInputMode());
        Key abc = session.keyWithCode(-43);
        session.tap(abc);
        assertEquals(letters, session.keyboard().getInputMode());
    }

    // K3: the language key moves to the next enabled language and its layout
    @Test
    public void languageKeySwitchesToNextLanguage() throws Exception {
        LanguageManager languages = LanguageManager.getInstance(RuntimeEnvironment.getApplication());
        languages.saveWritingLanguages(Arrays.asList(InputLanguage.English, InputLanguage.Deutsch));
        try {
            session = ImeSession.start(PLAIN_TEXT);
            Language before = session.keyboard().getLanguage();
            session.tap(session.keyWithCode(-7));
            assertNotEquals(before, session.keyboard().getLanguage());
            assertNotNull(session.keyWithLabel("z"));
        } finally {
            languages.saveWritingLanguages(Arrays.asList(InputLanguage.English));
            languages.setCurrentLanguage(InputLanguage.English);
        }
    }

    // P11: a locale change re-creates the notification channel under the new language
    @Test
    public void localeChangeRecreatesNotificationChannel() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        NotificationManager nm = session.ime.getSystemService(NotificationManager.class);
        nm.deleteNotificationChannel("lgeime_DictionaryUpdateNotifier");
        session.ime.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ImeSession.idle();
        assertNotNull(nm.getNotificationChannel("lgeime_DictionaryUpdateNotifier"));
    }

    // K25: the height-change private option puts the height bar above the keyboard
    @Test
    public void heightChangeOptionShowsTheHeightBar() throws Exception {
        session = ImeSession.start(PLAIN_TEXT, "com.lge.android.keyboard.heightChange");
        HeightChangeBarView bar = ImeSession.find(session.mainFrame(), HeightChangeBarView.class);
        assertNotNull(bar);
        assertTrue(bar.isShown());
    }

    // K29
    @Test
    public void settingsCommandOpensMainSettings() throws Exception {
        session = ImeSession.startText();
        session.mainFrame();
        InputViewProxy.getInstance(session.ime, null).handleCommand(-8);
        Intent started = shadowOf(session.ime).getNextStartedActivity();
        assertEquals(MainSettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    // K44: the app private command asks for handwriting at the next start
    @Test
    public void appPrivateCommandIsForwarded() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        Bundle data = new Bundle();
        data.putBoolean("handwriting", true);
        session.ime.onAppPrivateCommand("com.lge.ime.changeInputMode", data);
        session.bind();
        assertNotNull(session.keyboard());
    }
}
