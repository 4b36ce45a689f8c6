/*
 * Drives the Amharic QWERTY keyboard through ScriptKeyboardHost and checks the editor text after
 * each typed sequence. A Latin consonant composes an Ethiopic syllable in place, and a following
 * vowel, w or slash turns it into another order or a labialized form. A candidate shown on screen
 * replaces the composed syllable. Each test builds a fresh host in start and releases it
 * afterwards, so no composing state carries between tests.
 */
package com.lge.ime.logic.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Through the running input method: the Latin transliteration keys compose Ethiopic syllables. */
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

    @Test
    public void letterComposesASyllableAndOffersItsOrders() throws Exception {
        // Confirms that the language and layout selected the Amharic logic before anything is
        // typed.
        assertTrue(host.logic() instanceof AmharicSuggestionLogic);
        host.type("s");
        assertEquals("ሰ", host.edit.getText().toString());
        // The lone "s" already offers its other orders, such as ሳ, as candidates; choosing one
        // replaces ሰ rather than appending to it.
        assertFalse(ScriptKeyboardHost.shown(host.root, "ሳ").isEmpty());
        host.choose("ሳ");
        assertEquals("ሳ", host.edit.getText().toString());
    }

    @Test
    public void vowelsPickTheOrderAndWGivesLabializedForms() throws Exception {
        host.type("slam");
        // Each new consonant commits the syllable before it; the last m stays as መ until a vowel
        // decides its order.
        assertEquals("ሰላመ", host.edit.getText().toString());
        // The e turns the pending መ into ም, as the final text shows.
        host.type("e");
        host.press(host.key(-4, null));
        host.type("qwi");
        host.press(host.key(-4, null));
        // "qwi" gives ቊ and "kw" leaves ኰ composing, with other labialized orders such as ኳ among
        // the candidates.
        host.type("kw");
        assertEquals("ሰላም ቊ ኰ", host.edit.getText().toString());
        assertFalse(ScriptKeyboardHost.shown(host.root, "ኳ").isEmpty());
    }

    @Test
    public void slashGivesTheWaFormAndPunctuationTheEthiopicMark() throws Exception {
        host.type("b/q,");
        host.press(host.key(46, null));
        assertEquals("ቧቈ።", host.edit.getText().toString());
    }

    @Test
    public void aPendingEIsCommittedBeforeTheNextLetterOrMark() throws Exception {
        // The e has no consonant to modify, so the x commits it as the Latin letter and composes አ
        // after it.
        host.type("ex");
        assertEquals("eአ", host.edit.getText().toString());
        host.press(host.key(-4, null));
        host.type("eaees");
        // Vowels with no syllable before them commit as typed; only the final s composes ሰ.
        assertEquals("eአ eaeeሰ", host.edit.getText().toString());
        host.press(host.key(-4, null));
        host.type("e");
        host.press(host.key(46, null));
        assertEquals("eአ eaeeሰ e።", host.edit.getText().toString());
        host.type("e,e");
        host.press(host.key(-2, null));
        host.type("as");
        // The comma after a pending e gives ፣. The a typed after the -2 key commits as the capital
        // "A".
        assertEquals("eአ eaeeሰ e።e፣eAሰ", host.edit.getText().toString());
        host.press(host.key(-4, null));
        host.type("e/ex");
        // A slash right after a pending e gives ኧ.
        assertEquals("eአ eaeeሰ e።e፣eAሰ ኧeአ", host.edit.getText().toString());
    }

    @Test
    public void aVowelWithoutALabializedFormIsCommittedAfterIt() throws Exception {
        host.type("qwas");
        host.press(host.key(-2, null));
        host.type("kwos");
        // ቈ and ዀ have no labialized form for a and o, so each vowel is committed as a Latin
        // letter after the syllable.
        assertEquals("ቈaሰዀoሰ", host.edit.getText().toString());
    }
}
