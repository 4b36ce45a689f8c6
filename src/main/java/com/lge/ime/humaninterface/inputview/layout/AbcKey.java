/*
 * Sets a key's label to a short name for the current input language or input method. loadAbcLabel
 * starts from the language's sample text. For Chinese languages it asks LanguageManager whether
 * handwriting is in use. If not, getChineseAbcLabel maps the active keyboard type to a string
 * resource. Any empty result falls back to the sample text.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.text.TextUtils;

import com.lge.ime.R;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

public class AbcKey extends Key {
    /**
     * Returned for keyboard types that have no method-specific label, which makes loadAbcLabel
     * fall back to the sample text.
     */
    private static final String EMPTY_STRING = "";

    public AbcKey(final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);
    }

    /**
     * Groups variants of one method under one label: plain and quick Cangjie both give the cangjie
     * string, and both Bopomofo layouts give the bopomofo string.
     */
    private String getChineseAbcLabel(final InputLanguage inputLanguage,
            final LanguageManager languageManager) {
        final KeyboardType inputMode = languageManager.getInputMode(inputLanguage);
        switch (inputMode) {
            case CHINESE_SIMP_PINYIN_QWERTY:
            case CHINESE_SIMP_PINYIN:
            case CHINESE_TRAD_PINYIN:
                return mContext.getString(R.string.pinyin);
            case CHINESE_TRAD_CANGJIE:
            case CHINESE_TRAD_QUICK_CANGJIE:
                return mContext.getString(R.string.cangjie);
            case CHINESE_SIMP_STROKE:
                return mContext.getString(R.string.simp_stroke);
            case CHINESE_TRAD_STROKE:
                return mContext.getString(R.string.trad_stroke);
            case CHINESE_TRAD_BOPOMOFO_QWERTY:
            case CHINESE_TRAD_BOPOMOFO:
                return mContext.getString(R.string.bopomofo);
            default:
                return EMPTY_STRING;
        }
    }

    public void loadAbcLabel(final InputLanguage inputLanguage) {
        // A null language leaves the current label unchanged.
        if (DebugAssert.checkNull(inputLanguage)) {
            return;
        }
        final String sampleText = inputLanguage.getSampleText();
        String abcLabel = sampleText;

        if (inputLanguage.getLanguage().isChinese()) {
            final LanguageManager languageManager = LanguageManager.getInstance(mContext);
            // Without a LanguageManager the label stays the sample text.
            if (!DebugAssert.checkNull(languageManager)) {
                if (languageManager.isHandwritingLanguage(inputLanguage)) {
                    abcLabel = mContext.getString(R.string.chinese_letter);
                } else {
                    abcLabel = getChineseAbcLabel(inputLanguage, languageManager);
                }
            }
        }

        // Catches the default branch of getChineseAbcLabel: a Chinese keyboard type not listed
        // there yields an empty string, so the sample text is shown.
        abcLabel = TextUtils.isEmpty(abcLabel) ? sampleText : abcLabel;

        setLabel(abcLabel);
    }
}
