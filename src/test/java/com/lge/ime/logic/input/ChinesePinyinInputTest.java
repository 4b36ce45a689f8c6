package com.lge.ime.logic.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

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

/** K8 through the running input method, with the texting solution package installed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class ChinesePinyinInputTest {

    private ScriptKeyboardHost host;

    @After
    public void release() {
        if (host != null) {
            host.release();
        }
    }

    private ScriptKeyboardHost start(InputLanguage language, KeyboardType layout) throws Exception {
        TextSolutionPackage.install(RuntimeEnvironment.getApplication());
        host = new ScriptKeyboardHost(language, layout, ScriptKeyboardHost.textField());
        return host;
    }

    @Test
    public void pinyinShowsCandidatesAndPrefixesAndCommitsOne() throws Exception {
        ScriptKeyboardHost host = start(InputLanguage.ChineseSimplified, KeyboardType.CHINESE_SIMP_PINYIN);
        host.type("nihao");
        assertEquals("", host.edit.getText().toString());
        ListView prefixes = host.root.findViewById(R.id.chinese_spell_prefix_list);
        assertEquals(View.VISIBLE, ((View) host.root.findViewById(R.id.chinese_spell_prefix_list_root_view)).getVisibility());
        assertEquals("ni", prefixes.getAdapter().getItem(0));
        assertFalse(ScriptKeyboardHost.shown(host.root, "你好").isEmpty());
        host.choose("你好");
        assertEquals("你好", host.edit.getText().toString());
    }

    @Test
    public void choosingASpellPrefixNarrowsTheCandidatesAndLeavesTheRest() throws Exception {
        ScriptKeyboardHost host = start(InputLanguage.ChineseSimplified, KeyboardType.CHINESE_SIMP_PINYIN);
        host.type("nihao");
        ListView prefixes = host.root.findViewById(R.id.chinese_spell_prefix_list);
        assertEquals("n", prefixes.getAdapter().getItem(1));
        prefixes.getAdapter().getView(1, null, prefixes).performClick(); // "n"
        ScriptKeyboardHost.idle();
        assertTrue(ScriptKeyboardHost.shown(host.root, "你好").isEmpty());
        assertFalse(ScriptKeyboardHost.shown(host.root, "嗯").isEmpty());
        prefixes.getAdapter().getView(0, null, prefixes).performClick(); // "ni"
        ScriptKeyboardHost.idle();
        host.choose("你");
        assertEquals("你", host.edit.getText().toString());
        // "hao" is still composing
        host.choose("好");
        assertEquals("你好", host.edit.getText().toString());
    }

    @Test
    public void zhuyinOnTraditionalGivesTraditionalCharacters() throws Exception {
        ScriptKeyboardHost host = start(InputLanguage.ChineseTraditional, KeyboardType.CHINESE_TRAD_ZHUYIN);
        host.type("ㄨㄛˇㄇㄣ˙");
        host.choose("我們");
        assertEquals("我們", host.edit.getText().toString());
    }

    @Test
    public void fuzzyPinyinSettingLetsZStandForZh() throws Exception {
        Prefs.putStringArray(RuntimeEnvironment.getApplication(), "stringarray_fuzzy_pinyin",
                RuntimeEnvironment.getApplication().getString(R.string.fuzzy_pinyin_z_zh));
        ScriptKeyboardHost host = start(InputLanguage.ChineseSimplified, KeyboardType.CHINESE_SIMP_PINYIN);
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
        host.type("人言");
        host.choose("信");
        assertEquals("信", host.edit.getText().toString());
    }
}
