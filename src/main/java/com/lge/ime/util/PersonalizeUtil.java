/*
 * Decides whether and how keyboard personalization is offered, and supplies the personalized
 * values it uses. The layout checks combine the default locale, comma-separated exclusion lists
 * read once from resources into static arrays, and each writing language's input mode from
 * LanguageManager; getLayoutType folds two such checks into one code. Button values come from
 * preferences stored as a prefix, a space and the value, with resource strings as the fallback.
 * Label conversion uses per-language maps that are built lazily from string-array resources and
 * kept in static fields.
 */
package com.lge.ime.util;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.lge.ime.R;
import com.lge.ime.util.common.SystemProperties;
import com.lge.ime.util.keyboard.KeyboardRegion;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PersonalizeUtil {

    private static String[] sUnsupportedPhoneLayouts;
    private static String[] sUnsupportedBottomLayouts;
    private static HashMap<String, HashMap<String, String>> labelMapByLanguage;
    private static HashMap<String, HashMap<String, String>> reverseLabelMapByLanguage;

    /**
     * Returns the personalization layout type.
     *
     * @param context the context
     * @return the layout type
     */
    public static int getLayoutType(Context context) {
        // Both checks true gives 4 when the current language's input mode belongs to a full
        // keyboard group, and 5 otherwise, including when LanguageManager or the mode is null.
        // Only the phone check gives 6, only the bottom check gives 7, and neither gives 2.
        boolean isBottomLayoutPersonalizable = isBottomLayoutPersonalizable(context);
        boolean isPhoneLayoutPersonalizable = isPhoneLayoutPersonalizable(context);

        if (isBottomLayoutPersonalizable && isPhoneLayoutPersonalizable) {
            boolean hasOneTypeOnly = false;
            LanguageManager manager = LanguageManager.getInstance(context);
            if (!DebugAssert.checkNull(manager)) {
                InputLanguage currentLang = manager.getCurrentLanguage();
                KeyboardType type = manager.getInputMode(currentLang);
                if (!DebugAssert.checkNull(type) && type.getKeyboardGroup().isFullKeyboard()) {
                    hasOneTypeOnly = true;
                }
            }
            return hasOneTypeOnly ? 4 : 5;
        } else if (isPhoneLayoutPersonalizable) {
            return 6;
        } else if (isBottomLayoutPersonalizable) {
            return 7;
        } else {
            return 2;
        }
    }

    /**
     * Returns the domain list shown on the mini keyboard for the current region.
     *
     * @param context the context
     * @return the domains
     */
    public static String[] getMiniKeyboardDomains(Context context) {
        // The default profile's region picks a region-specific domain resource. Any other region,
        // or a null ProfileUtil, keeps the generic resource.
        ProfileUtil profileUtil = ProfileUtil.getInstance(context);
        int resId = R.string.minikeyboard_domain;
        if (!DebugAssert.checkNull(profileUtil)) {
            KeyboardRegion region = profileUtil.getDefaultProfile();
            switch (region) {
                case Korea:
                    resId = R.string.minikeyboard_domain_korea;
                    break;
                case China:
                    resId = R.string.minikeyboard_domain_china;
                    break;
                case HongKong:
                    resId = R.string.minikeyboard_domain_hongkong;
                    break;
                case Taiwan:
                    resId = R.string.minikeyboard_domain_taiwan;
                    break;
                case Israel:
                    resId = R.string.minikeyboard_domain_israel;
                    break;
                default:
                    break;
            }
        }
        String domains;
        if (!DebugAssert.checkNull(context)) {
            domains = context.getString(resId);
        } else {
            domains = ".com|.org|.net";
        }
        // A null context or an empty resource falls back to the built-in list, which splits into
        // three entries. The pipe is escaped because split takes a regular expression.
        return (TextUtils.isEmpty(domains) ? ".com|.org|.net" : domains).split("\\|");
    }

    /**
     * Returns the period symbol sequences.
     * @param context the context.
     * @param languageTag the tag appended to the resource name.
     * @return the period symbol sequences.
     */
    public static String[] getPeriodSymbolSequences(Context context, String languageTag) {
        if (DebugAssert.checkNull(context)) {
            return null;
        }
        Resources resources = context.getResources();
        if (DebugAssert.checkNull(resources)) {
            return null;
        }

        // Builds the resource name from the base entry name plus "_" and the tag, so a tag "xx"
        // looks up the base name suffixed with "_xx". getIdentifier returns 0 when no such string
        // exists, and that selects the base resource instead.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(resources.getResourceEntryName(R.string.qwerty_period_symbol_sequences));
        if (!TextUtils.isEmpty(languageTag)) {
            stringBuilder.append("_");
            stringBuilder.append(languageTag);
        }
        int resId = resources.getIdentifier(stringBuilder.toString(), "string", context.getPackageName());
        if (resId <= 0) {
            resId = R.string.qwerty_period_symbol_sequences;
        }

        String data = resources.getString(resId);

        if (DebugAssert.checkNull((Object) data)) {
            return null;
        }
        return data.split("\\|");
    }

    /**
     * Tablets, as the feature boolean reports, get a different default resource. An empty result
     * from preferences and resources falls back to a fixed layout string.
     */
    public static String getPersonalizeBottomLayout(Context context) {
        int defId = R.string.default_personalize_bottom_layout;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null && resources.getBoolean(R.bool.ime_feature_support_tablet)) {
                defId = R.string.default_personalize_bottom_layout_tablet;
            }
        }
        String result = Prefs.getStringResource(context, "string_personalize_button_combination", defId);
        if (DebugAssert.checkEmpty(result)) {
            return "SETTING SETTINGS|SPACE|SYMBOL1 .";
        }
        return result;
    }

    /**
     * The sym property reads its own preference key, and any other property name reads the sym2
     * key. In both cases the default resource comes from getPhoneKeyFunctionResId.
     */
    public static String getPhonepadButtonCombination(Context context, String propertyName) {
        if (DebugAssert.checkNull(context)) {
            return null;
        }
        if (propertyName.equals("string_personalize_phonepad_sym_button_combination")) {
            return getPersonalizedValue(context, "string_personalize_phonepad_sym_button_combination",
                    getPhoneKeyFunctionResId(context, propertyName));
        } else {
            return getPersonalizedValue(context, "string_personalize_phonepad_sym2_button_combination",
                    getPhoneKeyFunctionResId(context, propertyName));
        }
    }

    /**
     * There are three outcomes. The RTL left resource is returned only for the sym property when
     * the language passes the script check below. The normal right resource is returned only for
     * other properties when the smart toolbar is enabled. Every other case, including a null
     * LanguageManager, gets the normal left resource.
     */
    private static int getPhoneKeyFunctionResId(Context context, String propertyName) {
        LanguageManager languageManager = LanguageManager.getInstance(context);
        if (languageManager != null) {
            if (propertyName.equals("string_personalize_phonepad_sym_button_combination")) {
                InputLanguage currentLang = languageManager.getCurrentLanguage();
                String[] scripts = currentLang.getLanguage().getScripts();
                // a language written only in Arabic script uses the RTL key function
                if (scripts.length == 1 && scripts[0].equals("MIDDLE_EASTERN_ARABIC")) {
                    return R.string.phone_key_fun_left1_mode_rtl;
                }
            } else if (ImeFeatures.isSmartToolbarEnabled(context)) {
                return R.string.phone_key_fun_right_mode_normal;
            }
        }
        return R.string.phone_key_fun_left1_mode_normal;
    }

    /**
     * Returns null for a null context or an empty value; otherwise the stored or default text goes
     * to PopupButton.valueOf.
     */
    public static PopupButton getPhonepadSettingsButtonCombination(Context context) {
        if (DebugAssert.checkNull(context)) {
            return null;
        }

        String value = getPersonalizedValue(context, "string_personalize_phonepad_settings_button_combination",
                R.string.personalized_button_combination_phonepad_settings_defvalue);
        if (DebugAssert.checkEmpty(value)) {
            return null;
        }
        return PopupButton.valueOf(value);
    }

    /**
     * Each earlier check suppresses the prompt: already confirmed, setup wizard running or keyguard
     * restricted, not the default IME, or a minimal framework restart.
     */
    public static boolean isPersonalizationNeeded(Context context, EditorInfo editorInfo) {
        if (isPersonalizationProceedChecked(context)) {
            return false;
        }
        if (SetupWizardUtils.isSetupWizardRunning(context) || SetupWizardUtils.isKeyguardRestricted(context)) {
            return false;
        }
        if (!isDefaultInputMethod(context)) {
            return false;
        }
        if (isMinFrameworkRestarting()) {
            return false;
        }

        // With no editor information the prompt is allowed; otherwise password and number fields
        // suppress it.
        if (editorInfo == null) {
            return true;

        }

        return !(EditorInfoUtils.isPasswordField(editorInfo) || EditorInfoUtils.isNumberField(editorInfo));
    }

    /**
     * Built on the first call that has a non-null context, then kept in a static field. An empty
     * resource yields an empty array, so later calls still skip the lookup. A null context before
     * that leaves the field null, and containsIgnoreCase treats null as no match.
     */
    private static String[] getUnsupportedPhoneLayouts(Context context) {
        if (sUnsupportedPhoneLayouts == null && !DebugAssert.checkNull(context)) {
            String unsupportedPhoneLayouts = context.getString(R.string.personalization_cannot_support_phone_layout);
            if (TextUtils.isEmpty(unsupportedPhoneLayouts)) {
                sUnsupportedPhoneLayouts = new String[0];
            } else {
                sUnsupportedPhoneLayouts = unsupportedPhoneLayouts.split(",");
            }
        }
        return sUnsupportedPhoneLayouts;
    }

    /**
     * True only when the vold.decrypt system property equals that exact value; any other value, or
     * null, gives false.
     */
    public static boolean isMinFrameworkRestarting() {
        String flags = SystemProperties.get("vold.decrypt");
        if (flags != null && flags.equals("trigger_restart_min_framework")) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isPersonalizationProceedChecked(Context context) {
        return Prefs.getBoolean(context, "boolean_personalization_proceed_checked", false);
    }

    /**
     * Compares by substring: the secure setting holds the default IME's component name, so a
     * setting that contains this package name counts as default. A null context, setting or
     * package name gives false.
     */
    public static boolean isDefaultInputMethod(Context context) {
        if (context != null) {
            String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            String packageName = context.getPackageName();
            if (defaultInputMethod != null && packageName != null) {
                return defaultInputMethod.contains(packageName);
            }
        }
        return false;
    }

    /**
     * Returns false when the default locale's language appears in the phone-layout exclusion list.
     * Otherwise it returns true as soon as one writing language passes isPhoneLayoutSupported.
     */
    public static boolean isBottomLayoutPersonalizable(Context context) {
        Locale l = Locale.getDefault();
        if (!DebugAssert.checkNull(l) && containsIgnoreCase(getUnsupportedPhoneLayouts(context), l.getLanguage())) {
            return false;
        }

        LanguageManager languageManager = LanguageManager.getInstance(context);
        if (DebugAssert.checkNull(languageManager)) {
            return false;
        }

        for (InputLanguage item : languageManager.getWritingLanguages()) {
            if (isPhoneLayoutSupported(context, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A language qualifies only if its ISO code is not excluded, its input mode is known and is
     * not a full keyboard, and the Chunjiin SS exclusion below does not apply.
     */
    private static boolean isPhoneLayoutSupported(Context context, InputLanguage rootLanguage) {
        LanguageManager languageManager = LanguageManager.getInstance(context);
        if (DebugAssert.checkNull(languageManager) || DebugAssert.checkNull(rootLanguage)) {
            return false;
        }

        if (containsIgnoreCase(getUnsupportedPhoneLayouts(context), rootLanguage.getLanguage().getIsoCode())) {
            return false;
        }

        KeyboardType keyboardType = languageManager.getInputMode(rootLanguage);
        if (DebugAssert.checkNull(keyboardType)) {
            return false;
        }

        if (keyboardType.getKeyboardGroup().isFullKeyboard()) {
            return false;
        }

        // exclude Chunjiin SS, and English while Korean uses Chunjiin SS
        if (keyboardType == KeyboardType.KOREAN_CHUNJIIN_SS
                || (rootLanguage == InputLanguage.English && languageManager.getWritingLanguages().contains(InputLanguage.Korean)
                && languageManager.getInputMode(InputLanguage.Korean) == KeyboardType.KOREAN_CHUNJIIN_SS)) {
            return false;
        }

        return true;
    }

    /**
     * A null array or null string means no match; the comparison ignores case, so "EN" matches
     * "en".
     */
    private static boolean containsIgnoreCase(String[] array, String s) {
        if (DebugAssert.checkNull(array) || DebugAssert.checkNull((Object) s)) {
            return false;
        }
        for (String item : array) {
            if (s.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same shape as isBottomLayoutPersonalizable, but it uses the bottom-layout exclusion list and
     * isBottomLayoutSupported, so it is true when some writing language uses a full keyboard.
     */
    public static boolean isPhoneLayoutPersonalizable(Context context) {
        Locale l = Locale.getDefault();
        if (!DebugAssert.checkNull(l)) {
            if (containsIgnoreCase(getUnsupportedBottomLayouts(context), l.getLanguage())) {
                return false;
            }
        }

        LanguageManager languageManager = LanguageManager.getInstance(context);
        if (DebugAssert.checkNull(languageManager)) {
            return false;
        }

        for (InputLanguage item : languageManager.getWritingLanguages()) {
            if (isBottomLayoutSupported(context, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes only languages whose ISO code is not in the bottom-layout exclusion list and whose
     * input mode is a full keyboard, the opposite keyboard test from isPhoneLayoutSupported.
     */
    private static boolean isBottomLayoutSupported(Context context, InputLanguage rootLanguage) {
        LanguageManager languageManager = LanguageManager.getInstance(context);
        if (DebugAssert.checkNull(languageManager) || DebugAssert.checkNull(rootLanguage)) {
            return false;
        }

        if (containsIgnoreCase(getUnsupportedBottomLayouts(context), rootLanguage.getLanguage().getIsoCode())) {
            return false;
        }

        KeyboardType keyboardType = languageManager.getInputMode(rootLanguage);
        if (DebugAssert.checkNull(keyboardType)) {
            return false;
        }

        return keyboardType.getKeyboardGroup().isFullKeyboard();
    }

    /**
     * Same lazy static caching as getUnsupportedPhoneLayouts, read from the bottom-layout
     * resource.
     */
    private static String[] getUnsupportedBottomLayouts(Context context) {
        if (sUnsupportedBottomLayouts == null && !DebugAssert.checkNull(context)) {
            String unsupportedBottomLayouts = context.getString(R.string.personalization_cannot_support_bottom_layout);
            if (TextUtils.isEmpty(unsupportedBottomLayouts)) {
                sUnsupportedBottomLayouts = new String[0];
            } else {
                sUnsupportedBottomLayouts = unsupportedBottomLayouts.split(",");
            }
        }
        return sUnsupportedBottomLayouts;
    }

    /**
     * Only the text after the first space is returned, so a stored "A B C" yields "B C". A missing
     * value, a value with no space, or one that ends at that space falls back to the default
     * resource string.
     */
    private static String getPersonalizedValue(Context context, String propertyName, int defaultResId) {
        String value = null;
        String storedValue = Prefs.getString(context, propertyName, (String) null);
        if (!TextUtils.isEmpty(storedValue)) {
            int index = storedValue.indexOf(" ");
            if (index >= 0) {
                int startPosition = index + 1;
                value = storedValue.substring(startPosition, storedValue.length());
            }
        }

        if (TextUtils.isEmpty(value)) {
            return context.getString(defaultResId);
        }
        return value;
    }

    /**
     * Reports whether any shortcut input method subtype has the mode "voice", compared without
     * case. A null context, a null manager or a SecurityException from the query all give false,
     * and null subtype lists are skipped.
     */
    public static boolean hasVoiceShortcut(Context context) {
        if (DebugAssert.checkNull(context)) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (DebugAssert.checkNull(inputMethodManager)) {
            return false;
        }

        Map<InputMethodInfo, List<InputMethodSubtype>> shortcuts;
        try {
            shortcuts = inputMethodManager.getShortcutInputMethodsAndSubtypes();
        } catch (SecurityException e) {
            return false;
        }
        for (InputMethodInfo inputMethodInfo : shortcuts.keySet()) {
            List<InputMethodSubtype> subtypes = shortcuts.get(inputMethodInfo);
            if (DebugAssert.checkNull(subtypes)) {
                continue;
            }

            for (InputMethodSubtype subtype : subtypes) {
                String mode = subtype.getMode();
                if (mode.equalsIgnoreCase("voice")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getPersonalizedString(Context context, String text) {
        String languageCode = Locale.getDefault().getLanguage();
        return getPersonalizedStringForLanguage(context, text, languageCode);
    }

    /**
     * The forward label map is loaded on first use from whichever context arrives then. A language
     * with no map, or a label with no non-empty replacement, returns the text unchanged.
     */
    public static String getPersonalizedStringForLanguage(Context context, String text, String languageCode) {
        if (DebugAssert.checkNull(context)) {
            return text;
        }
        if (labelMapByLanguage == null) {
            labelMapByLanguage = new HashMap<String, HashMap<String, String>>();
            loadLabelMap(context, labelMapByLanguage, true);
        }

        Map<String, String> labelMap = labelMapByLanguage.get(languageCode);
        if (labelMap != null) {
            String converted = labelMap.get(text);
            if (!TextUtils.isEmpty(converted)) {
                return converted;
            }
        }
        return text;
    }

    /**
     * Reverse of getPersonalizedStringForLanguage, for the default locale: with a resource item
     * "A|B", this turns "B" back into "A", while the forward lookup turns "A" into "B".
     */
    public static String getConvertedLabel(Context context, String text) {
        if (DebugAssert.checkNull(context)) {
            return text;
        }
        if (reverseLabelMapByLanguage == null) {
            reverseLabelMapByLanguage = new HashMap<String, HashMap<String, String>>();
            loadLabelMap(context, reverseLabelMapByLanguage, false);
        }

        Locale l = Locale.getDefault();
        String languageCode = l.getLanguage();
        String converted = null;
        Map<String, String> labelMap = reverseLabelMapByLanguage.get(languageCode);
        if (labelMap != null) {
            converted = labelMap.get(text);
            if (!TextUtils.isEmpty(converted)) {
                return converted;
            }
        }
        return text;
    }

    /**
     * Language codes come from a space-separated resource. Each code needs an array resource named
     * by the prefix plus that code; a missing one is reported through DebugAssert and skipped. An
     * item must split on '|' into exactly two parts, stored key to value when normalOrder is true
     * and swapped otherwise. Other items are ignored, a repeated key keeps its last value, and a
     * language with an empty array gets no map.
     */
    private static void loadLabelMap(Context context, HashMap<String, HashMap<String, String>> labelMapByLanguage, boolean normalOrder) {
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        String[] languageList = resources.getString(R.string.need_to_check_iso_list).split(" ");
        StringBuilder labelMapResBuilder = new StringBuilder();
        for (String languageCode : languageList) {
            labelMapResBuilder.setLength(0);
            labelMapResBuilder.append("convert_label_by_language_map_");
            labelMapResBuilder.append(languageCode);
            int resId = resources.getIdentifier(labelMapResBuilder.toString(), "array", context.getPackageName());
            if (resId <= 0) {
                DebugAssert.reportIllegalArgument();
                continue;
            }
            String[] data = resources.getStringArray(resId);
            if (data == null || data.length <= 0) {
                continue;
            }
            HashMap<String, String> labelMap = new HashMap<String, String>();
            for (String item : data) {
                String[] keyValue = item.split("\\|");
                for (int i = 0; i < keyValue.length; i++) {
                }
                if (keyValue.length == 2) {
                    if (normalOrder) {
                        labelMap.put(keyValue[0], keyValue[1]);
                    } else {
                        labelMap.put(keyValue[1], keyValue[0]);
                    }
                }
            }
            labelMapByLanguage.put(languageCode, labelMap);
        }
    }

}
