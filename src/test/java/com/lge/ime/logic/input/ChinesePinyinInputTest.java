/*
 * Types on several Chinese layouts and checks the candidates shown and the text that choosing one
 * commits. The pinyin test goes through KeyInputTest.startIn, which saves the language and layout
 * in the settings and binds an ImeSession. The other tests install the text solution package and
 * build a ScriptKeyboardHost through start. Two of them write a preference (fuzzy pinyin z for zh,
 * bilingual English) before start, so the new host reads it. release finishes whichever of host
 * and session was created.
 */
package com.lge.ime.logic.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.InputType;

import com.lge.ime.ImeSession;
import com.lge.ime.R;
import com.lge.ime.solution.text.TextSolutionPackage;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.prefs.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Chinese input through the running input method, with the texting solution package installed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class ChinesePinyinInputTest {

    /**
     * Set only through start; it stays null in the pinyin test.
     */
    private ScriptKeyboardHost host;
    /**
     * Set only by the pinyin test.
     */
    private ImeSession session;

    @After
    public void release() {
        if (host != null) {
            host.release();
        }
        if (session != null) {
            session.finish();
        }
    }

    /**
     * Installs the package again on every call, always before the host is constructed.
     */
    private ScriptKeyboardHost start(InputLanguage language, KeyboardType layout) throws Exception {
        TextSolutionPackage.install(RuntimeEnvironment.getApplication());
        host = new ScriptKeyboardHost(language, layout, ScriptKeyboardHost.textField());
        return host;
    }

    // "nihao" tapped on the QWERTY pinyin keys composes ni'hao (no spell-prefix list covers the
    // top row); picking the candidate commits it
    @Test
    public void pinyinTappedOnTheKeysComposesAndCommitsTheWord() throws Exception {
        // Plain TYPE_CLASS_TEXT, without the no-suggestions flag, and no editor options.
        session = KeyInputTest.startIn(InputLanguage.ChineseSimplified, KeyboardType.CHINESE_SIMP_PINYIN,
                InputType.TYPE_CLASS_TEXT, null);
        session.type("nihao");
        // The composing string is shown split into syllables with an apostrophe.
        assertFalse(ScriptKeyboardHost.shown(session.root(), "ni'hao").isEmpty());
        ScriptKeyboardHost.shown(session.root(), "你好").get(0).performClick();
        // Lets queued work run so that the commit reaches the editor before its text is read.
        ImeSession.idle();
        assertEquals("你好", session.text());
    }

    // the stroke keys show as typed, 𠃍 whole
    @Test
    public void strokesShowAsTypedAndComposeACharacter() throws Exception {
        // This local shadows the field, but start also stores the host in the field, so release
        // still frees it.
        ScriptKeyboardHost host = start(InputLanguage.ChineseSimplified, KeyboardType.CHINESE_STROKE);
        host.type("𠃍丿一");
        // 𠃍 lies outside the Basic Multilingual Plane, so it is two Java chars; the display must
        // still show it as one stroke.
        assertFalse(ScriptKeyboardHost.shown(host.root, "𠃍丿一").isEmpty());
        host.choose("女");
        assertEquals("女", host.edit.getText().toString());
    }

    @Test
    public void zhuyinOnTraditionalGivesTraditionalCharacters() throws Exception {
        ScriptKeyboardHost host = start(InputLanguage.ChineseTraditional, KeyboardType.CHINESE_TRAD_ZHUYIN);
        // The tone marks ˇ and ˙ are typed as keys, like the Zhuyin letters.
        host.type("ㄨㄛˇㄇㄣ˙");
        host.choose("我們");
        assertEquals("我們", host.edit.getText().toString());
    }

    @Test
    public void fuzzyPinyinSettingLetsZStandForZh() throws Exception {
        // Stores the z/zh option string from the resources as the only entry of the fuzzy set.
        Prefs.putStringArray(RuntimeEnvironment.getApplication(), "stringarray_fuzzy_pinyin",
                RuntimeEnvironment.getApplication().getString(R.string.fuzzy_pinyin_z_zh));
        ScriptKeyboardHost host = start(InputLanguage.ChineseSimplified, KeyboardType.CHINESE_SIMP_PINYIN);
        // "zongguo" lacks the h of zhongguo, so 中国 is offered only because of the fuzzy setting.
        host.type("zongguo");
        host.choose("中国");
        assertEquals("中国", host.edit.getText().toString());
    }

    @Test
    public void bilingualSettingOffersEnglishWords() throws Exception {
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "boolean_chinese_bilingual_enabled", true);
        ScriptKeyboardHost host = start(InputLanguage.ChineseSimplified, KeyboardType.CHINESE_SIMP_PINYIN);
        host.type("hello");
        host.choose("hello");
        assertEquals("hello", host.edit.getText().toString());
    }

    @Test
    public void dayiRadicalsComposeACharacter() throws Exception {
        ScriptKeyboardHost host = start(InputLanguage.ChineseTraditional, KeyboardType.CHINESE_HKTW_DAYI);
        // Two radical keys are enough to compose 信.
        host.type("人言");
        host.choose("信");
        assertEquals("信", host.edit.getText().toString());
    }
}
