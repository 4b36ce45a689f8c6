/*
 * Word suggestion settings screen whose preferences are rebuilt from XML on every onStart. The
 * candidate-area switch value, read from default shared preferences, enables or disables each
 * dependent item and sets the switch's own on or off title, and each switch click is logged as 1
 * or 0. A click on the update item runs a network check and then either starts the item's intent
 * or first shows a network-usage dialog; the clear-history item asks for confirmation. The
 * bilingual item is removed unless multiple languages are set up, and the download item is removed
 * during the setup wizard.
 */
package com.lge.ime.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.setting.dynamicactionbar.MarginPreferenceFragmentWithDynamicActionBar;
import com.lge.ime.setting.search.SettingSearchHelper;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.MultilingualSettings;
import com.lge.ime.util.SetupWizardUtils;
import com.lge.ime.util.common.NetworkUsageNotificationUtil;
import com.lge.ime.util.common.NetworkUtils;
import com.lge.ime.util.nullcheck.DebugAssert;

public class WordSuggestionFragment extends MarginPreferenceFragmentWithDynamicActionBar
        implements Preference.OnPreferenceClickListener {

    public static final String EXTRA_LDB_UPDATE = "update";
    private Preference mClearHistoryPref;
    private Preference mSwitchPref;
    /**
     * Cleared by onStart before it launches the update flow, so a later restart of the fragment
     * does not reopen it.
     */
    private boolean mSelectedNotification;
    /**
     * Package-private; it is compared by identity in onPreferenceClick, and its intent is what the
     * update flow starts.
     */
    Preference mUpdateWordSuggestionPref;

    /**
     * removeAll comes first because onStart calls this on every start, and inflating again would
     * otherwise duplicate the rows.
     */
    private void addAllPreferences() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            preferenceScreen.removeAll();
        }
        addPreferencesFromResource(R.xml.pref_settings_word_suggestion);
        initLanguageDownloadMenu();
        initClearHistoryMenu();
        initSwitchButton();
    }

    private void initClearHistoryMenu() {
        mClearHistoryPref = findPreference("boolean_clear_suggestion_history");
        if (mClearHistoryPref != null) {
            mClearHistoryPref.setOnPreferenceClickListener(this);
        }
    }

    /**
     * While the setup wizard runs the download item is removed and the field set to null.
     * switchButtonSet and onPreferenceClick depend on that null.
     */
    private void initLanguageDownloadMenu() {
        mUpdateWordSuggestionPref = findPreference(getString(R.string.preference_key_language_download));
        if (mUpdateWordSuggestionPref != null) {
            if (SetupWizardUtils.isSetupInProgress(getContext())) {
                getPreferenceScreen().removePreference(mUpdateWordSuggestionPref);
                mUpdateWordSuggestionPref = null;
            } else {
                mUpdateWordSuggestionPref.setOnPreferenceClickListener(this);
            }
        }
    }

    private void initSwitchButton() {
        mSwitchPref = findPreference("boolean_use_candidate_area");
        if (mSwitchPref != null) {
            switchButtonSet();
            mSwitchPref.setOnPreferenceClickListener(this);
        }
    }

    /**
     * Does nothing when NetworkUtils reports no connection. If no network-usage notice is due, the
     * download item's intent starts directly; otherwise a dialog is shown whose listener is tied
     * to this fragment and the boolean_update_word key.
     */
    private void launchUpdateWordSuggestion() {
        Context context = getContext();
        if (!NetworkUtils.isNetworkConnectedOrToast(context)) {
            return;
        }

        if (!NetworkUsageNotificationUtil.shouldShowOnEnteringUpdateWord(getContext(), "boolean_update_word")) {
            if (!DebugAssert.checkNull(mUpdateWordSuggestionPref)) {
                startActivity(mUpdateWordSuggestionPref.getIntent());
            }
            return;
        }

        UpdateWordSuggestionDialogListener listener
                = new UpdateWordSuggestionDialogListener(this, context, "boolean_update_word");
        Dialog dialog = NetworkUsageNotificationUtil.getDialogOnUpdateWordForChina(context, listener);
        if (!DebugAssert.checkNull(dialog)) {
            dialog.show();
        }
    }

    private void processClearHistory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.sp_clear_prediction_history_message);
        builder.setNegativeButton(R.string.cancel, null);
        // Only the positive button acts, through ClearSuggestionHistoryListener; cancel just
        // closes the dialog.
        builder.setPositiveButton(R.string.clear, new ClearSuggestionHistoryListener(this));
        builder.show();
    }

    /**
     * Reads the persisted switch value rather than the preference object; by the time the click
     * listener runs, the switch has already stored its toggled value.
     */
    private boolean switchButtonSet() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        Resources resources = getResources();
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (DebugAssert.checkNull(sharedPreferences) || DebugAssert.checkNull(resources)
                || DebugAssert.checkNull(preferenceScreen)) {
            return false;
        }

        boolean isSwitchMode = sharedPreferences.getBoolean("boolean_use_candidate_area",
                resources.getBoolean(R.bool.pref_defval_use_candidate_area));
        // These keys must exist in the inflated XML, because the findPreference results are used
        // without checks.
        preferenceScreen.findPreference("boolean_show_emoticon").setEnabled(isSwitchMode);
        preferenceScreen.findPreference("boolean_next_word_prediction").setEnabled(isSwitchMode);
        // The bilingual and download items are touched only under the same conditions that keep
        // them on screen, since either may have been removed.
        if (MultilingualSettings.hasMultipleLanguages(LanguageManager.getInstance(getContext()))) {
            preferenceScreen.findPreference(getString(R.string.preference_key_bilingual_suggestion)).setEnabled(isSwitchMode);
        }
        preferenceScreen.findPreference(getString(R.string.preference_key_user_dictionary_settings)).setEnabled(isSwitchMode);
        if (mUpdateWordSuggestionPref != null) {
            preferenceScreen.findPreference(getString(R.string.preference_key_language_download)).setEnabled(isSwitchMode);
        }
        preferenceScreen.findPreference("boolean_clear_suggestion_history").setEnabled(isSwitchMode);
        if (isSwitchMode) {
            preferenceScreen.findPreference("boolean_use_candidate_area").setTitle(R.string.setting_on);
        } else {
            preferenceScreen.findPreference("boolean_use_candidate_area").setTitle(R.string.setting_off);
        }
        return isSwitchMode;
    }

    /**
     * When MultilingualSettings reports no multiple languages, the item is dropped; otherwise its
     * summary shows the chosen display names, or the default bilingual summary when that text is
     * empty or null.
     */
    private void updateMultilingualMenu() {
        Preference preference = findPreference(getString(R.string.preference_key_bilingual_suggestion));
        if (preference == null) {
            return;
        }
        Context context = getContext();
        if (!MultilingualSettings.hasMultipleLanguages(LanguageManager.getInstance(context))) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            if (preferenceScreen != null) {
                preferenceScreen.removePreference(preference);
            }
            return;
        }
        String displayNames = MultilingualSettings.getDisplayNames(context);
        if (TextUtils.isEmpty(displayNames)) {
            preference.setSummary(R.string.sp_settings_summary_bilingual);
        } else {
            preference.setSummary(displayNames);
        }
    }

    @Override
    public String getDynamicActionbarTitle() {
        return getString(R.string.sp_settings_menu_word_suggestions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launched with EXTRA_LDB_UPDATE set, the update flow opens on the first start.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mSelectedNotification = intent.getBooleanExtra(EXTRA_LDB_UPDATE, false);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Compared by identity with the fields stored by the init methods; returning true marks
        // the click as handled.
        if (preference == mUpdateWordSuggestionPref) {
            launchUpdateWordSuggestion();
            return true;
        } else if (preference == mClearHistoryPref) {
            processClearHistory();
            return true;
        } else if (preference == mSwitchPref) {
            LDBLoggerManager.sendMessage(getContext(), LDBLogEvent.EVENT_WORD_SUGGESTIONS,
                    switchButtonSet() ? 1 : 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs once the list view exists, so SettingSearchHelper can scroll it within the preference
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        View v = getView();
        if (v != null) {
            ListView list = v.findViewById(android.R.id.list);
            SettingSearchHelper.scrollToSearchItem(getActivity(), list, getPreferenceScreen());
        }
    }

    /**
     * Preferences are rebuilt before updateMultilingualMenu runs, because the rebuild restores the
     * bilingual item that the update may remove.
     */
    @Override
    public void onStart() {
        super.onStart();
        addAllPreferences();
        updateMultilingualMenu();
        if (mSelectedNotification) {
            mSelectedNotification = false;
            launchUpdateWordSuggestion();
        }
    }
}
