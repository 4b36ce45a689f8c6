package com.lge.ime.logic.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/**
 * K10 through the running input method. The composer reads the transliteration letters a-z; the
 * layout's keys are labelled with Ethiopic characters, so the keys pressed here carry the letter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class AmharicSuggestionTest {
    private ScriptKeyboardHost host;

    @Before
    public void start() throws Exception {
        host = new ScriptKeyboardHost(InputLanguage.Amharic, KeyboardType.AMHARIC_QWERTY, ScriptKeyboardHost.textField());
    }

    @After
    public void release() {
        host.release();
    }

    /** A letter key as the keyboard view reports it to the input logic. */
    private void press(char letter) throws Exception {
        IKey key = (IKey) Proxy.newProxyInstance(IKey.class.getClassLoader(), new Class<?>[] {IKey.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getFunctionCode":
                            return (int) letter;
                        case "getKeyLabel":
                            return String.valueOf(letter);
                        case "getLongPressActionType":
                            return LongPressKeyActionType.NONE;
                        case "isDisabled":
                            return false;
                        case "getKeyGap":
                            return 0;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return null;
                    }
                });
        BaseInputLogic2 logic = host.logic();
        logic.onKeyDown(key);
        logic.onKeyUp(key);
        ScriptKeyboardHost.idle();
    }

    @Ignore("blocked: EthiopicComposer reads Latin transliteration letters, but its letter-class tables "
            + "(lowerLetterIndex, upperLetterIndex) and its vowel and w-series tables (lowerVowelForms, "
            + "upperVowelForms, vowelSeriesForms, lowerWordForms, upperWordForms) are empty in the first commit, so "
            + "every letter is CLASS_UNKNOWN and is committed unconverted; kbd_amharic_qwerty keeps its Ethiopic "
            + "labels, which then at least type the base letters (Latin labels would type Latin)")
    @Test
    public void letterComposesASyllableAndOffersItsOrders() throws Exception {
        assertTrue(host.logic() instanceof AmharicSuggestionLogic);
        press('s');
        assertEquals(1, host.edit.getText().length());
        assertFalse(ScriptKeyboardHost.shown(host.root, "ሳ").isEmpty());
        ScriptKeyboardHost.shown(host.root, "ሳ").get(0).performClick();
        ScriptKeyboardHost.idle();
        assertEquals("ሳ", host.edit.getText().toString());
    }
}
