package com.lge.ime.logic.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lge.ime.humaninterface.inputview.InputViewProxy;
import com.lge.ime.humaninterface.inputview.layout.MultiKeyProvider;
import com.lge.ime.solution.text.TextSolutionPackage;
import com.lge.ime.solution.tshanja.HanjaSolutionPackage;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.language.InputLanguage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Hanja conversion through the running input method, with the texting and Hanja solution packages installed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class HanjaConversionTest {
    private ScriptKeyboardHost host;

    @Before
    public void start() throws Exception {
        TextSolutionPackage.install(RuntimeEnvironment.getApplication());
        HanjaSolutionPackage.install(RuntimeEnvironment.getApplication());
        host = new ScriptKeyboardHost(InputLanguage.Korean, KeyboardType.KOREAN_QWERTY, ScriptKeyboardHost.textField());
    }

    @After
    public void release() {
        host.release();
    }

    @Test
    public void hanjaKeyOffersHanjaForTheWordBeforeTheCursorAndCommitsOne() throws Exception {
        assertTrue(host.logic() instanceof HanjaKeyboardLogic);
        // The word is in the editor before the cursor. (Typed jamo are not composed into
        // syllables here: the texting solution stand-in composes no Hangul.)
        host.ime.getCurrentInputConnection().commitText("한국", 1);
        host.ime.onUpdateSelection(0, 0, 2, 2, -1, -1); // as the system reports the editor's change
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // the Hanja button of the settings key's popup (sliding onto it needs the popup key size
        // that the Korean layout still lacks)
        assertTrue(((MultiKeyProvider) host.key(-8, null)).getMultiKeys().contains(PopupButton.HANJA));
        InputViewProxy.getInstance(host.ime, null).handleCommand(PopupButton.HANJA.getCode());
        ScriptKeyboardHost.idle();
        assertFalse(ScriptKeyboardHost.shown(host.root, "韓國").isEmpty());
        host.choose("韓國");
        assertEquals("韓國", host.edit.getText().toString());
    }
}
