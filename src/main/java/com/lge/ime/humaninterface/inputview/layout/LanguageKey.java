/*
 * Sets up the language-switch key for the current input language. In a region with its own icon
 * set, and when the enabled languages match that set, the key gets drawable backgrounds; otherwise
 * it shows a text label. sResMap is built once, mapping region to language to a four-slot array of
 * drawable IDs addressed by the INDEX_ constants. The region is read from the default profile at
 * construction. setLanguageLabel clears disabledBackground when one or fewer languages are
 * enabled, and hasOtherLanguages reads that field.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.text.TextUtils;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.util.ProfileUtil;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.keyboard.KeyboardRegion;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LanguageKey extends Key {
    private static final int INDEX_PHONEPAD_NORMAL = 0;
    private static final int INDEX_PHONEPAD_PRESSED = 1;
    private static final int INDEX_QWERTY_NORMAL = 2;
    private static final int INDEX_QWERTY_PRESSED = 3;
    /**
     * Language lists of this size or smaller leave nothing to switch to.
     */
    static final int MINIMUM_LANGUAGES_LENGTH = 1;

    // EN/KR
    private static final int ID_KR_EN_PHONEPAD_NORMAL =
            R.drawable.editor_mode_1_l_k_normal;
    private static final int ID_KR_EN_PHONEPAD_PRESSED =
            R.drawable.editor_mode_1_l_k_pressed;
    private static final int ID_KR_EN_QWERTY_NORMAL =
            R.drawable.editor_mode_2_l_k_normal;
    private static final int ID_KR_EN_QWERTY_PRESSED =
            R.drawable.editor_mode_2_l_k_pressed;
    private static final int ID_EN_KR_PHONEPAD_NORMAL =
            R.drawable.editor_mode_1_l_e_normal;
    private static final int ID_EN_KR_PHONEPAD_PRESSED =
            R.drawable.editor_mode_1_l_e_pressed;
    private static final int ID_EN_KR_QWERTY_NORMAL =
            R.drawable.editor_mode_2_l_e_normal;
    private static final int ID_EN_KR_QWERTY_PRESSED =
            R.drawable.editor_mode_2_l_e_pressed;

    // EN_CN
    private static final int ID_CN_EN_PHONEPAD_NORMAL =
            R.drawable.editor_mode_3_l_k_normal;
    private static final int ID_CN_EN_PHONEPAD_PRESSED =
            R.drawable.editor_mode_3_l_k_pressed;
    private static final int ID_CN_EN_QWERTY_NORMAL =
            R.drawable.editor_mode_4_l_k_normal;
    private static final int ID_CN_EN_QWERTY_PRESSED =
            R.drawable.editor_mode_4_l_k_pressed;
    private static final int ID_EN_CN_PHONEPAD_NORMAL =
            R.drawable.editor_mode_3_l_e_normal;
    private static final int ID_EN_CN_PHONEPAD_PRESSED =
            R.drawable.editor_mode_3_l_e_pressed;
    private static final int ID_EN_CN_QWERTY_NORMAL =
            R.drawable.editor_mode_4_l_e_normal;
    private static final int ID_EN_CN_QWERTY_PRESSED =
            R.drawable.editor_mode_4_l_e_pressed;

    private KeyboardRegion mRegion;
    /**
     * Maps region to language to {phonepad normal, phonepad pressed, QWERTY normal, QWERTY
     * pressed}. Only Korea and China have entries, each with two languages, so every other region
     * falls back to the text label.
     */
    private static final HashMap<KeyboardRegion, Map<Language, int[]>> sResMap;

    static {
        sResMap = new HashMap<KeyboardRegion, Map<Language, int[]>>();
        Map<Language, int[]> map1 = new HashMap<Language, int[]>();
        Map<Language, int[]> map2 = new HashMap<Language, int[]>();
        map1.put(Language.Korean, new int[] {
                ID_KR_EN_PHONEPAD_NORMAL,
                ID_KR_EN_PHONEPAD_PRESSED,
                ID_KR_EN_QWERTY_NORMAL,
                ID_KR_EN_QWERTY_PRESSED
        });
        map1.put(Language.English, new int[] {
                ID_EN_KR_PHONEPAD_NORMAL,
                ID_EN_KR_PHONEPAD_PRESSED,
                ID_EN_KR_QWERTY_NORMAL,
                ID_EN_KR_QWERTY_PRESSED
        });
        map2.put(Language.Chinese, new int[] {
                ID_CN_EN_PHONEPAD_NORMAL,
                ID_CN_EN_PHONEPAD_PRESSED,
                ID_CN_EN_QWERTY_NORMAL,
                ID_CN_EN_QWERTY_PRESSED
        });
        map2.put(Language.English, new int[] {
                ID_EN_CN_PHONEPAD_NORMAL,
                ID_EN_CN_PHONEPAD_PRESSED,
                ID_EN_CN_QWERTY_NORMAL,
                ID_EN_CN_QWERTY_PRESSED
        });
        sResMap.put(KeyboardRegion.Korea, map1);
        sResMap.put(KeyboardRegion.China, map2);
    }

    public LanguageKey(Context context, KeyDescriptor parsedValue, KeyboardLayout keyboardLayout) {
        super(context, parsedValue, keyboardLayout);
        mRegion = ProfileUtil.getInstance(mContext).getDefaultProfile();
    }

    /**
     * Full keyboards use the QWERTY pair and others the phonepad pair, written as the focus and
     * selected backgrounds. A drawable missing from the theme keeps the previous background. The
     * method returns true once the theme is present, even if every lookup fell back, so true does
     * not guarantee new images.
     */
    private boolean loadKeyIcon(InputMode inputMode, int[] res) {
        if (DebugAssert.checkNull(res)) {
            return false;
        }
        ThemeResources themeResources = ThemeResources.getInstance(mContext);
        if (DebugAssert.checkNull(themeResources)) {
            return false;
        }
        if (inputMode.isFullKeyboard()) {
            mParsedValue.focusBackground =
                    themeResources.getDrawableOrDefault(res[INDEX_QWERTY_NORMAL],
                            mParsedValue.focusBackground);
            mParsedValue.selectedBackground =
                    themeResources.getDrawableOrDefault(res[INDEX_QWERTY_PRESSED],
                            mParsedValue.selectedBackground);
        } else {
            mParsedValue.focusBackground =
                    themeResources.getDrawableOrDefault(res[INDEX_PHONEPAD_NORMAL],
                            mParsedValue.focusBackground);
            mParsedValue.selectedBackground =
                    themeResources.getDrawableOrDefault(res[INDEX_PHONEPAD_PRESSED],
                            mParsedValue.selectedBackground);
        }
        return true;
    }

    /**
     * disabledBackground serves as a marker here: setLanguageLabel clears it when at most one
     * language is enabled, and null is read as nothing to switch to.
     */
    public boolean hasOtherLanguages() {
        return mParsedValue.disabledBackground != null;
    }

    public void setLanguageLabel(InputLanguage currentLanguage, List<InputLanguage> languageList,
            InputMode inputMode) {
        if (DebugAssert.checkNull(currentLanguage) || DebugAssert.checkNull(languageList)
                || DebugAssert.checkNull(inputMode)) {
            return;
        }
        boolean dataLoaded = false;
        Map<Language, int[]> resMap = sResMap.get(mRegion);
        // The icon set is used only when the enabled list is the same size as the region table and
        // contains every table language by representative language. In Korea, [Korean, English]
        // matches, [Korean, English, Japanese] fails on size, and [Korean, Korean] has the right
        // size but lacks English.
        if (resMap != null && languageList.size() == resMap.size()) {
            Set<Language> resMapKeySet = resMap.keySet();
            List<Language> languageKeys = new ArrayList<Language>();
            for (InputLanguage sub : languageList) {
                languageKeys.add(sub.getLanguage().getRepresentativeLanguage());
            }

            boolean contained = true;
            for (Language item : resMapKeySet) {
                if (!languageKeys.contains(item)) {
                    contained = false;
                    break;
                }
            }
            if (contained) {
                // If the current language's representative language has no entry, the lookup gives
                // null, loadKeyIcon returns false, and the text label is used instead.
                dataLoaded =
                        loadKeyIcon(
                                inputMode,
                                resMap.get(currentLanguage.getLanguage().getRepresentativeLanguage())
                                );
            }
        }
        if (!dataLoaded) {
            // The fallback label is the language's own label or, when that is empty, its ISO code
            // without country, upper-cased with the root locale so the result does not depend on
            // the device locale.
            mParsedValue.keyLabel = currentLanguage.getLabel();
            if (TextUtils.isEmpty(mParsedValue.keyLabel)) {
                mParsedValue.keyLabel = currentLanguage.getLanguage().getIsoCodeWithoutCountry()
                        .toUpperCase(java.util.Locale.ROOT);
            }
        }
        // With more than one language the field is left as loaded, so hasOtherLanguages stays true
        // when a background was present.
        if (languageList.size() <= MINIMUM_LANGUAGES_LENGTH) {
            mParsedValue.disabledBackground = null;
        }
    }
}
