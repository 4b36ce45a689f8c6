/*
 * Builds the list of settings entries that the search provider exposes for this keyboard. The
 * constructor first computes a breadcrumb root and scans the writing languages to set three flags
 * for Chinese and Korean input. It then fills the list group by group through addEntry, and the
 * flags must be set first because several entries read them. Each entry carries 1 or 0 in its user
 * ID slot, chosen per setting from those flags, feature flags, resource booleans or a constant 1.
 * If the search feature check fails, the list stays empty.
 */
package com.lge.ime.setting.search;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lge.ime.R;
import com.lge.ime.setting.AutoCorrectionPreferenceActivity;
import com.lge.ime.setting.ChineseFuzzyPinyinActivity;
import com.lge.ime.setting.HelpActivity;
import com.lge.ime.setting.KeyboardHeightActivity;
import com.lge.ime.setting.KeyboardHeightAndLayoutActivity;
import com.lge.ime.setting.LandscapeMarginActivity;
import com.lge.ime.setting.MainSettingsActivity;
import com.lge.ime.setting.MoreSettingActivity;
import com.lge.ime.setting.PhonePadLayoutActivity;
import com.lge.ime.setting.QwertyBottomLayoutActivity;
import com.lge.ime.setting.SelectLanguagesActivity;
import com.lge.ime.setting.WordSuggestionActivity;
import com.lge.ime.setting.dictupdate.DictionaryUpdateActivity;
import com.lge.ime.setting.inputlanguage.InputLanguageOrderActivity;
import com.lge.ime.setting.multilingual.MultilingualActivity;
import com.lge.ime.setting.userdictionary.UserDictionaryActivity;
import com.lge.ime.solution.SolutionInfo;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.MultilingualSettings;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SettingsSearchCollector {
    /**
     * Created once and never reassigned; getEntries hands out this same list.
     */
    private final ArrayList<SearchIndexEntry> entries = new ArrayList<>();
    private final Context context;
    private final String packageName;
    private final String breadcrumbRoot;
    /**
     * Only ever set to true, and only by detectInputLanguages; they start false, so with no
     * matching language the dependent entries get 0.
     */
    private boolean hasChineseInput = false;
    private boolean hasKoreanQwerty = false;
    private boolean hasKoreanDanmoum = false;

    SettingsSearchCollector(Context mContext) {
        this.context = mContext;
        this.packageName = mContext.getPackageName();
        // Example: with the four labels A, B, C and D the root is "A > B > C > D".
        this.breadcrumbRoot =
                mContext.getString(R.string.sp_system_settings_NORMAL)
                        + " > "
                        + mContext.getString(R.string.language_and_keyboard)
                        + " > "
                        + mContext.getString(R.string.mange_keyboards)
                        + " > "
                        + mContext.getString(R.string.ime_name);
        // Order matters: loadSearchEntries reads the three flags that detectInputLanguages sets.
        detectInputLanguages();
        loadSearchEntries();
    }

    /**
     * Maps a section title resource to its breadcrumb: the IME name gives the root alone, four
     * section titles append " > " and that title's text, and any other ID gives an empty string.
     * For sp_personalization_main_title with root R and title text P the result is "R > P".
     */
    private String buildBreadcrumb(int titleResId) {
        Context context = this.context;
        // If the root were empty, every appended path would begin with the separator, so an empty
        // string is returned instead.
        if (context == null || TextUtils.isEmpty(breadcrumbRoot)) {
            return "";
        }
        switch (titleResId) {
            case R.string.ime_name:
                return breadcrumbRoot;
            case R.string.sp_additional_settings_NORMAL_2:
                return this.breadcrumbRoot
                        + " > "
                        + context.getString(R.string.sp_additional_settings_NORMAL_2);
            case R.string.sp_language_and_keyboard_layout_NORMAL:
                return this.breadcrumbRoot
                        + " > "
                        + context.getString(R.string.sp_language_and_keyboard_layout_NORMAL);
            case R.string.sp_personalization_main_title:
                return this.breadcrumbRoot
                        + " > "
                        + context.getString(R.string.sp_personalization_main_title);
            case R.string.sp_settings_menu_word_suggestions:
                return this.breadcrumbRoot
                        + " > "
                        + context.getString(R.string.sp_settings_menu_word_suggestions);
            default:
                return "";
        }
    }

    /**
     * Walks every writing language; only Chinese or Korean ones whose input mode from
     * LanguageManager is a pinyin mode, Korean QWERTY or Korean danmoum raise a flag. Other modes
     * fall through the switch and change nothing. One such language is enough to set a flag, and
     * different languages can set different flags.
     */
    private void detectInputLanguages() {
        LanguageManager languageManager = LanguageManager.getInstance(context);
        if (context == null || languageManager == null) {
            return;
        }
        List<InputLanguage> writingLanguages = languageManager.getWritingLanguages();
        // No writing languages means all three flags stay false.
        if (writingLanguages == null || writingLanguages.size() <= 0) {
            return;
        }
        for (InputLanguage inputLanguage : writingLanguages) {
            // A language entry whose getLanguage returns null yields an empty Optional and is
            // skipped.
            Optional.ofNullable(inputLanguage.getLanguage())
                    .ifPresent(
                            language -> {
                                if (language.isChinese() || language.isKorean()) {
                                    switch (languageManager.getInputMode(inputLanguage)) {
                                        // Any of the three pinyin modes counts as Chinese input.
                                        case CHINESE_SIMP_PINYIN:
                                        case CHINESE_PINYIN_QWERTY:
                                        case CHINESE_PINYIN_PHONEPAD:
                                            hasChineseInput = true;
                                            break;
                                        case KOREAN_QWERTY:
                                            hasKoreanQwerty = true;
                                            break;
                                        case KOREAN_DANMOUM:
                                            hasKoreanDanmoum = true;
                                            break;
                                    }
                                }
                            });
        }
    }

    /**
     * Runs only when SettingSearchHelper reports the search feature available; otherwise the list
     * stays empty and the provider returns no rows.
     */
    private void loadSearchEntries() {
        if (SettingSearchHelper.isSearchFeatureAvailable(this.context)) {
            ArrayList<SearchIndexEntry> arrayList = this.entries;
            if (arrayList != null) {
                // Clearing first keeps a repeated call from duplicating every entry.
                arrayList.clear();
            }
            // The list, and so the provider's rows, keep this group order.
            addMainEntries();
            addLanguageEntries();
            addPersonalizationEntries();
            addSuggestionEntries();
            addAdditionalEntries();
        }
    }

    /**
     * Entries on the main screen, all under the root breadcrumb. Toggles that live on that screen
     * use MainSettingsActivity as both class name and target class; entries that open a sub-screen
     * name that sub-screen's activity in both places instead.
     */
    private void addMainEntries() {
        String buildBreadcrumb = buildBreadcrumb(R.string.ime_name);
        String className = MainSettingsActivity.class.getName();

        addEntry(
                context.getString(R.string.preference_key_input_language_order),
                InputLanguageOrderActivity.class.getName(),
                context.getString(R.string.sp_language_and_keyboard_layout_NORMAL),
                buildBreadcrumb,
                null,
                null,
                null,
                InputLanguageOrderActivity.class.getName(),
                this.packageName,
                1);
        addEntry(
                context.getString(R.string.preference_key_boolean_smart_toolbar_enabled),
                className,
                context.getString(R.string.sp_settings_menu_word_smart_toolbar),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                1);
        addEntry(
                context.getString(R.string.preference_key_personalization_main),
                KeyboardHeightAndLayoutActivity.class.getName(),
                context.getString(R.string.sp_personalization_main_title),
                buildBreadcrumb,
                null,
                null,
                null,
                KeyboardHeightAndLayoutActivity.class.getName(),
                this.packageName,
                1);
        addEntry(
                context.getString(R.string.preference_key_boolean_use_candidate_area),
                WordSuggestionActivity.class.getName(),
                context.getString(R.string.sp_settings_menu_word_suggestions),
                buildBreadcrumb,
                null,
                null,
                null,
                WordSuggestionActivity.class.getName(),
                this.packageName,
                1);
        addEntry(
                context.getString(R.string.preference_key_boolean_trace_enabled),
                className,
                context.getString(R.string.sp_path_input_NORMAL),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                1);
        // This entry and the next get 1 only when detectInputLanguages found a pinyin input mode.
        addEntry(
                context.getString(R.string.preference_key_boolean_fuzzy_pinyin_enabled),
                ChineseFuzzyPinyinActivity.class.getName(),
                context.getString(R.string.sp_chinese_fuzzy_pinyin_NORMAL),
                buildBreadcrumb,
                null,
                null,
                null,
                ChineseFuzzyPinyinActivity.class.getName(),
                this.packageName,
                hasChineseInput ? 1 : 0);
        addEntry(
                context.getString(R.string.preference_key_boolean_chinese_bilingual_enabled),
                className,
                context.getString(R.string.sp_chinese_bilingual),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                hasChineseInput ? 1 : 0);
        addEntry(
                context.getString(R.string.preference_key_integer_auto_correction_mode_individual_language),
                AutoCorrectionPreferenceActivity.class.getName(),
                context.getString(R.string.sp_auto_correction_NORMAL),
                buildBreadcrumb,
                null,
                null,
                null,
                AutoCorrectionPreferenceActivity.class.getName(),
                this.packageName,
                1);
        addEntry(
                context.getString(R.string.preference_key_additional_settings),
                MoreSettingActivity.class.getName(),
                context.getString(R.string.sp_additional_settings_NORMAL_2),
                buildBreadcrumb,
                null,
                null,
                null,
                MoreSettingActivity.class.getName(),
                this.packageName,
                1);
        addEntry(
                context.getString(R.string.preference_key_category_help),
                HelpActivity.class.getName(),
                context.getString(R.string.help),
                buildBreadcrumb,
                null,
                null,
                null,
                HelpActivity.class.getName(),
                this.packageName,
                1);
    }

    /**
     * Adds a single entry for the language selection screen, the only entry with an empty key.
     */
    private void addLanguageEntries() {
        String buildBreadcrumb =
                buildBreadcrumb(R.string.sp_language_and_keyboard_layout_NORMAL);
        addEntry(
                "",
                SelectLanguagesActivity.class.getName(),
                this.context.getString(R.string.sp_select_language_normal),
                buildBreadcrumb,
                null,
                null,
                null,
                SelectLanguagesActivity.class.getName(),
                this.packageName,
                1);
    }

    /**
     * All entries here carry the breadcrumb root followed by " > " and the personalization title.
     */
    private void addPersonalizationEntries() {
        String buildBreadcrumb =
                buildBreadcrumb(R.string.sp_personalization_main_title);
        String className = KeyboardHeightAndLayoutActivity.class.getName();
        // Bottom row and phone keys depend on PersonalizeUtil, as the height and layout screen reads
        // it: isPhoneLayoutPersonalizable checks the full keyboards, isBottomLayoutPersonalizable
        // the phone pads. Extended row, landscape margin and one-handed use FeatureFlags; the rest
        // always get 1.
        addEntry(
                context.getString(R.string.preference_key_keyboard_bottom_row),
                QwertyBottomLayoutActivity.class.getName(),
                context.getString(R.string.sp_settings_qwerty_layout_title),
                buildBreadcrumb,
                null,
                null,
                null,
                QwertyBottomLayoutActivity.class.getName(),
                this.packageName,
                PersonalizeUtil.isPhoneLayoutPersonalizable(this.context) ? 1 : 0);
        addEntry(
                this.context.getString(R.string.preference_key_phone_keyboard),
                PhonePadLayoutActivity.class.getName(),
                this.context.getString(R.string.sp_personalization_phone_keys_title),
                buildBreadcrumb,
                null,
                null,
                null,
                PhonePadLayoutActivity.class.getName(),
                this.packageName,
                PersonalizeUtil.isBottomLayoutPersonalizable(this.context) ? 1 : 0);
        addEntry(
                this.context.getString(R.string.preference_key_boolean_extend_row_keyboard),
                className,
                this.context.getString(R.string.sp_exteded_keyboard_title),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                FeatureFlags.getInstance(this.context).isExtendKeyboard() ? 1 : 0);
        addEntry(
                this.context.getString(R.string.preference_key_boolean_display_second_label),
                className,
                this.context.getString(R.string.sp_display_second_label_title),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                1);
        addEntry(
                this.context.getString(R.string.preference_key_keyboard_height),
                KeyboardHeightActivity.class.getName(),
                this.context.getString(R.string.sp_personalization_keyboard_height_title),
                buildBreadcrumb,
                null,
                null,
                null,
                KeyboardHeightActivity.class.getName(),
                this.packageName,
                1);
        addEntry(
                this.context.getString(R.string.preference_key_string_keyboard_landscape_margin),
                LandscapeMarginActivity.class.getName(),
                this.context.getString(R.string.pref_keyboard_landscape),
                buildBreadcrumb,
                null,
                null,
                null,
                LandscapeMarginActivity.class.getName(),
                this.packageName,
                FeatureFlags.getInstance(this.context).isLandscapeMarginKeyboard() ? 1 : 0);
        addEntry(
                this.context.getString(R.string.preference_key_boolean_one_handed_gesture),
                className,
                this.context.getString(R.string.sp_onehand_operation_NORMAL),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                FeatureFlags.getInstance(this.context).isOneHandKeyboard() ? 1 : 0);
    }

    /**
     * Suggestion entries; toggles use WordSuggestionActivity, while the bilingual, personal
     * dictionary and update entries point at their own activities.
     */
    private void addSuggestionEntries() {
        String buildBreadcrumb =
                buildBreadcrumb(R.string.sp_settings_menu_word_suggestions);
        String className = WordSuggestionActivity.class.getName();
        addEntry(
                this.context.getString(R.string.preference_key_boolean_show_emoticon),
                className,
                this.context.getString(R.string.sp_settings_menu_emoticons),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                1);
        addEntry(
                this.context.getString(R.string.preference_key_boolean_next_word_prediction),
                className,
                this.context.getString(R.string.sp_settings_menu_next_word),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                1);
        // Gets 1 only when MultilingualSettings.hasMultipleLanguages returns true for the
        // LanguageManager instance.
        addEntry(
                this.context.getString(R.string.preference_key_bilingual_suggestion),
                MultilingualActivity.class.getName(),
                this.context.getString(R.string.sp_settings_menu_bilingual),
                buildBreadcrumb,
                null,
                null,
                null,
                MultilingualActivity.class.getName(),
                this.packageName,
                MultilingualSettings.hasMultipleLanguages(
                        LanguageManager.getInstance(this.context))
                        ? 1
                        : 0);
        addEntry(
                this.context.getString(R.string.preference_key_user_dictionary_settings),
                UserDictionaryActivity.class.getName(),
                this.context.getString(R.string.sp_personal_dictionary_title),
                buildBreadcrumb,
                null,
                null,
                null,
                UserDictionaryActivity.class.getName(),
                this.packageName,
                1);
        addEntry(
                this.context.getString(R.string.preference_key_language_download),
                DictionaryUpdateActivity.class.getName(),
                this.context.getString(R.string.sp_update_word_suggestions_title),
                buildBreadcrumb,
                null,
                null,
                null,
                DictionaryUpdateActivity.class.getName(),
                this.packageName,
                1);
        addEntry(
                this.context.getString(R.string.preference_key_boolean_clear_suggestion_history),
                className,
                this.context.getString(R.string.sp_settings_menu_clear_history),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                1);
    }

    /**
     * Entries for the additional settings screen, all targeting MoreSettingActivity. Vibration
     * depends on a feature flag and the two Korean double-tap entries on the language flags. Five
     * handwriting entries are added only when handwriting is available.
     */
    private void addAdditionalEntries() {
        String buildBreadcrumb =
                buildBreadcrumb(R.string.sp_additional_settings_NORMAL_2);
        String className = MoreSettingActivity.class.getName();

        addEntry(
                this.context.getString(R.string.preference_key_boolean_vibration_feedback),
                className,
                this.context.getString(R.string.sp_vibrate_on_keypress_NORMAL),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                FeatureFlags.getInstance(this.context).supportsVibrationFeedback() ? 1 : 0);
        addEntry(
                this.context.getString(R.string.preference_key_boolean_sound_feedback),
                className,
                this.context.getString(R.string.sp_sound_on_keypress_NORMAL),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                1);
        addEntry(
                this.context.getString(R.string.preference_key_boolean_bubble_popup_feedback),
                className,
                this.context.getString(R.string.sp_popup_on_keypress_title),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                1);
        addEntry(
                this.context.getString(R.string.preference_key_boolean_auto_capitalization),
                className,
                this.context.getString(R.string.sp_auto_capitalization_NORMAL),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                1);
        addEntry(
                this.context.getString(R.string.preference_key_boolean_auto_punctuation),
                className,
                this.context.getString(R.string.pref_auto_punctuation),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                1);
        addEntry(
                this.context.getString(R.string.preference_key_integer_long_touch_delay_time),
                className,
                this.context.getString(R.string.sp_touch_and_hold_time),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                1);
        // Both Korean entries share one title but have different keys: this one needs Korean
        // QWERTY, the next Korean danmoum, so a user with both modes gets both entries with 1.
        addEntry(
                this.context.getString(R.string.preference_key_boolean_korean_double_tap_enabled),
                className,
                this.context.getString(R.string.sp_korean_double_tab_key_timeout_NORMAL),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                hasKoreanQwerty ? 1 : 0);
        addEntry(
                this.context.getString(
                        R.string.preference_key_integer_korean_double_tap_key_timeout),
                className,
                this.context.getString(R.string.sp_korean_double_tab_key_timeout_NORMAL),
                buildBreadcrumb,
                null,
                null,
                null,
                className,
                this.packageName,
                hasKoreanDanmoum ? 1 : 0);
        // Without handwriting the five handwriting entries are not added at all, rather than added
        // with 0.
        if (SolutionLoader.isHandwritingAvailable(this.context)) {
            SolutionInfo solutionInfo =
                    new SolutionInfo(this.context, SolutionType.HandWriting);
            Context context = this.context;
            // A null Resources makes both feature booleans false.
            Resources resources = context != null ? context.getResources() : null;
            boolean hasFullHandwriting = resources != null && resources.getBoolean(R.bool.ime_feature_full_handwriting);
            boolean hasScreenText =
                    resources != null
                            && resources.getBoolean(R.bool.ime_feature_screen_text);
            // Gets 1 only when the handwriting solution supports dictionary download.
            addEntry(
                    this.context.getString(R.string.preference_key_sp_input_language_NORMAL),
                    className,
                    this.context.getString(R.string.sp_pref_category_title_language),
                    buildBreadcrumb,
                    null,
                    null,
                    null,
                    className,
                    this.packageName,
                    solutionInfo.supportsDictDownload() ? 1 : 0);
            addEntry(
                    this.context.getString(
                            R.string.preference_key_string_handwriting_pen_type),
                    className,
                    this.context.getString(R.string.sp_settings_handwriting_pentype_size_colors),
                    buildBreadcrumb,
                    null,
                    null,
                    null,
                    className,
                    this.packageName,
                    1);
            // Example: screen text off and real-time recognition supported gives 0; screen text
            // on, or no real-time recognition, gives 1.
            addEntry(
                    this.context.getString(R.string.preference_key_integer_handwriting_delaytime),
                    className,
                    this.context.getString(R.string.sp_handwriting_delay_time_NORMAL),
                    buildBreadcrumb,
                    null,
                    null,
                    null,
                    className,
                    this.packageName,
                    (hasScreenText || !solutionInfo.supportsRealTimeRecognition()) ? 1 : 0);
            // Needs full handwriting; the transparency entry below needs full handwriting or
            // screen text.
            addEntry(
                    this.context.getString(
                            R.string.preference_key_integer_current_handwriting_type),
                    className,
                    this.context.getString(R.string.sp_pref_handwriting_mode_title_NORMAL),
                    buildBreadcrumb,
                    null,
                    null,
                    null,
                    className,
                    this.packageName,
                    hasFullHandwriting ? 1 : 0);
            addEntry(
                    this.context.getString(
                            R.string.preference_key_integer_handwriting_transparency),
                    className,
                    this.context.getString(R.string.sp_pref_handwriting_transparency_title_NORMAL),
                    buildBreadcrumb,
                    null,
                    null,
                    null,
                    className,
                    this.packageName,
                    (hasScreenText || hasFullHandwriting) ? 1 : 0);
        }
    }

    /**
     * Wraps the ten values in a SearchIndexEntry through the builder and appends it to the list.
     * Every call in this class passes null for both summaries and the intent action. Being
     * package-private, it also lets other code in this package add entries after construction.
     */
    void addEntry(
            String key,
            String className,
            String title,
            String screenTitle,
            String summaryOn,
            String summaryOff,
            String intentAction,
            String targetClass,
            String targetPackage,
            int userId) {
        ArrayList<SearchIndexEntry> arrayList = this.entries;
        // The list is final and initialised at declaration, so this check always passes.
        if (arrayList != null) {
            SearchIndexEntry.SearchIndexEntryBuilder searchIndexEntryBuilder =
                    new SearchIndexEntry.SearchIndexEntryBuilder();
            searchIndexEntryBuilder.setKey(key);
            searchIndexEntryBuilder.setClassName(className);
            searchIndexEntryBuilder.setTitle(title);
            searchIndexEntryBuilder.setScreenTitle(screenTitle);
            searchIndexEntryBuilder.setSummaryOn(summaryOn);
            searchIndexEntryBuilder.setSummaryOff(summaryOff);
            searchIndexEntryBuilder.setIntentAction(intentAction);
            searchIndexEntryBuilder.setTargetClass(targetClass);
            searchIndexEntryBuilder.setTargetPackage(targetPackage);
            searchIndexEntryBuilder.setUserId(userId);
            arrayList.add(searchIndexEntryBuilder.build());
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the collector's
     * entries.
     */
    public final ArrayList<SearchIndexEntry> getEntries() {
        return this.entries;
    }
}
