/*
 * Builds the IME's top-level settings list from several XML resources and rebuilds it on every
 * resume, so the language summary and the Pinyin-only items follow the current settings.
 * refreshScreen clears the screen, adds the resources, caches a few preferences, then removes the
 * fuzzy Pinyin and Chinese bilingual entries unless a Chinese writing language uses a Pinyin
 * keyboard. The fragment logs word-suggestion toggles and entry into settings, and it may post a
 * delayed personalization dialog when created.
 */
package com.lge.ime.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.setting.dynamicactionbar.PreferenceFragmentWithDynamicActionBar;
import com.lge.ime.setting.search.SettingSearchHelper;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.PersonalizationDialog;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.common.LanguageUtil;

import java.util.List;

public class MainSettingsFragment
        extends PreferenceFragmentWithDynamicActionBar
        implements Preference.OnPreferenceChangeListener {

    private DividedSwitchPreference mWordSuggestionPreference;
    private PreferenceScreen mFuzzyPinyinPref;
    private Preference mChineseBilingualPref;
    /**
     * Last logged state of the word-suggestion switch, so onPreferenceChange logs only real
     * changes; it is re-read from the switch on each refresh.
     */
    private boolean mIsWordSuggestionSwitchEnabled;
    private PreferenceScreen mHelpPref;

    private static final String COMMA_WITH_SPACE_STRING = ", ";

    /**
     * The order fixes the on-screen order of sections; the language section, added inside
     * initLanguagePref, sits between the empty top and the general section.
     */
    private void addPreferences() {
        addPreferencesFromResource(R.xml.pref_settings_empty_top);
        initLanguagePref();
        addPreferencesFromResource(R.xml.pref_settings_general);
        addPreferencesFromResource(R.xml.pref_settings_advanced);
        addPreferencesFromResource(R.xml.pref_settings_help);
        addPreferencesFromResource(R.xml.pref_settings_empty_bottom);
    }

    /**
     * Must run after addPreferences, because every lookup finds preferences by key in the newly
     * added screen.
     */
    private void initAllPreference() {
        initFuzzyPinyinPref();
        initChineseBilingualPref();

        initHelpPreference();
        initMorePreference();

        Preference pref = findPreference("boolean_use_candidate_area");
        if (pref instanceof DividedSwitchPreference) {
            mWordSuggestionPreference = (DividedSwitchPreference) pref;
            mWordSuggestionPreference.setOnPreferenceChangeListener(this);
            mIsWordSuggestionSwitchEnabled = mWordSuggestionPreference.isChecked();
        }

        // While touch exploration is active, the trace preference is disabled.
        if (AccessibilityUtil.isTouchExplorationActive()) {
            pref = findPreference("boolean_trace_enabled");
            if (!DebugAssert.checkNull(pref)) {
                 pref.setEnabled(false);
            }
       }
    }

    private void initChineseBilingualPref() {
        // Becomes null if the key is absent, and then updatePrefsForPinyin leaves both Chinese
        // items in place.
        mChineseBilingualPref =
            (Preference)findPreference("boolean_chinese_bilingual_enabled");
    }

    private void initFuzzyPinyinPref() {
        Preference pref = findPreference("boolean_fuzzy_pinyin_enabled");
        if (pref instanceof PreferenceScreen) {
            mFuzzyPinyinPref = (PreferenceScreen) pref;
        }
    }

    private void initHelpPreference() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        Resources res = context.getResources();
        if (res == null) {
            return;
        }

        // The guide help row gets its click listener only when the qhelp feature resource is true.
        if (res.getBoolean(R.bool.ime_feature_support_qhelp)) {
            GuideHelpClickListener clickListener = new GuideHelpClickListener(context);

            mHelpPref =
                (PreferenceScreen) findPreference(getString(R.string.preference_key_guide_help));
            if (mHelpPref != null) {
                mHelpPref.setOnPreferenceClickListener(clickListener);
            }
        }
    }

    /**
     * The summary joins translated writing-language names, so English and Korean become something
     * like English, Korean.
     */
    private void initLanguagePref() {
        addPreferencesFromResource(R.xml.pref_settings_languages);

        Preference langPref = findPreference(
                getString(R.string.preference_key_input_language_order));

        if (langPref == null) {
            return;
        }

        LanguageManager langMgr = LanguageManager.getInstance(getContext());
        if (langMgr == null) {
            return;
        }
        List<InputLanguage> languages = langMgr.getWritingLanguages();
        StringBuilder summary = new StringBuilder();
        // With an empty list, last is -1, so no separator is ever added and the summary is empty.
        final int last = languages.size() - 1;

        for (InputLanguage inputLanguage : languages) {
            String translatedLanguage =
                LanguageUtil.getTranslatedName(getContext(), inputLanguage.getLanguage());
            summary.append(translatedLanguage);

            if (languages.indexOf(inputLanguage) != last) {
                summary.append(COMMA_WITH_SPACE_STRING);
            }
        }

        langPref.setSummary(summary);
    }

    private void initMorePreference() {
        FeatureFlags featureFlag = FeatureFlags.getInstance(getContext());
        if (DebugAssert.checkNull(featureFlag)) {
            return;
        }

        // Without vibration feedback support, the additional-settings row shows an alternate
        // summary.
        if (!featureFlag.supportsVibrationFeedback()) {
            Preference morePrefs = findPreference(getString(R.string.preference_key_additional_settings));
            if (morePrefs != null) {
                morePrefs.setSummary(getString(R.string.sp_pref_category_title_more_summary_02));
            }
        }
    }

    /**
     * Returns true as soon as any Chinese writing language uses one of the three Pinyin keyboard
     * types; returns false with no activity, no manager or no writing languages.
     */
    private boolean isPinyinSelected() {

        Activity activity = getActivity();
        LanguageManager languageManager = LanguageManager.getInstance(activity);
        if (DebugAssert.checkNull(activity) || DebugAssert.checkNull(languageManager)) {
            return false;
        }

        List<InputLanguage> writingLangList = languageManager.getWritingLanguages();

        if (writingLangList == null || writingLangList.size() == 0) {
            return false;
        }

        for (InputLanguage inputLanguage : writingLangList) {
            if (inputLanguage.getLanguage().isChinese()) {
                KeyboardType keyboardType = languageManager.getInputMode(inputLanguage);
                if (keyboardType == KeyboardType.CHINESE_SIMP_PINYIN ||
                    keyboardType == KeyboardType.CHINESE_TRAD_PINYIN ||
                    keyboardType == KeyboardType.CHINESE_FUZZY_PINYIN) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Clears and rebuilds the whole screen from resources, so visibility and summaries follow
     * settings changed on other screens; onResume calls this each time.
     */
    private void refreshScreen() {
        PreferenceScreen prefScreen = getPreferenceScreen();

        if (prefScreen != null) {
            prefScreen.removeAll();
        }

        AccessibilityUtil.resetBooleanPrefs(getContext());

        addPreferences();
        initAllPreference();
        updateAllPreference();
    }

    /**
     * Skipped on tablets and when the guide-popup flag is off. Otherwise, if personalization is
     * needed, the dialog is shown through DialogShowRunnable after the delay given by the
     * resource.
     */
    private void showGuidePopupOnSetting() {
        Resources resources = getResources();
        if (resources == null || resources.getBoolean(R.bool.ime_feature_support_tablet)) {
            return;
        }

        FeatureFlags featureFlag = FeatureFlags.getInstance(getContext());
        if (featureFlag == null || !featureFlag.isSettingGuidePopup()) {
            return;
        }

        if (PersonalizeUtil.isPersonalizationNeeded(getContext(),null)) {
            PersonalizationDialog personalizationdialog =
                new PersonalizationDialog(getActivity());
            Dialog dialog = personalizationdialog.createDialog(
                PersonalizationSettingsActivity.class);

            if (dialog != null) {
                int initialDelay = resources.getInteger(
                    R.integer.pref_defval_personalization_show_keyboard_delay);

                new Handler().postDelayed(new DialogShowRunnable(this, personalizationdialog, dialog), initialDelay);
            }
        }
    }

    private void updateAllPreference() {
        boolean isPinyinSelected = isPinyinSelected();
        updatePrefsForPinyin(isPinyinSelected);

    }

    /**
     * Removes both Chinese items only when both are cached and no Pinyin keyboard is selected;
     * because every refresh re-adds them, they come back once Pinyin is chosen.
     */
    private void updatePrefsForPinyin(boolean isPinyinSelected) {

        if (mChineseBilingualPref == null || mFuzzyPinyinPref == null || isPinyinSelected) {
            return;
        }

        PreferenceScreen prefScreen = getPreferenceScreen();

        if (prefScreen != null) {
            prefScreen.removePreference(mFuzzyPinyinPref);
            prefScreen.removePreference(mChineseBilingualPref);
        }
    }

    @Override
    public String getDynamicActionbarTitle() {
        return getString(R.string.ime_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showGuidePopupOnSetting();
        LDBLoggerManager.sendMessage(getContext(), LDBLogEvent.EVENT_MODE_CHANGE, "Setting");
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // The switch's own checked state, not newValue, is compared with the last logged state, so
        // each distinct change is logged once as 1 or 0. Returning false tells the framework not
        // to apply newValue itself.
        if (preference == mWordSuggestionPreference
            && !DebugAssert.checkNull(mWordSuggestionPreference)) {
            boolean isEnabled = mWordSuggestionPreference.getChecked();
            if (isEnabled != mIsWordSuggestionSwitchEnabled) {
                LDBLoggerManager.sendMessage(getContext(),
                                LDBLogEvent.EVENT_WORD_SUGGESTIONS, isEnabled ? 1 : 0);
                mIsWordSuggestionSwitchEnabled = isEnabled;
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The rebuild comes before scrolling so the search helper works on the new preference
        // screen.
        refreshScreen();

        View view = getView();
        if (view != null) {
            SettingSearchHelper.scrollToSearchItem(getActivity(),
                    (ListView)view.findViewById(android.R.id.list), getPreferenceScreen());
        }
    }
}
