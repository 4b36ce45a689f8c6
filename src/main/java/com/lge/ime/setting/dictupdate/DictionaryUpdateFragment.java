/*
 * Builds the settings screen where the user updates word-suggestion dictionaries per language,
 * along with a legal document entry and a contact-sync switch. onCreate registers the fragment as
 * the DictionaryManager's event listener and connects to the server. The rows are built only in
 * onConnected after a successful connection, so a failed connection leaves the screen empty. Each
 * language row is a LanguagePreference kept in mPreferenceMap, and the progress and failure
 * callbacks use that map to route events to a row. onDestroy detaches the listener and
 * disconnects, undoing onCreate. Turning the contact-sync switch on depends on the READ_CONTACTS
 * permission, and the permission result completes the toggle.
 */
package com.lge.ime.setting.dictupdate;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;

import com.lge.app.permission.DefaultUiProvider;
import com.lge.app.permission.RequestPermissionsHelper;
import com.lge.ime.R;
import com.lge.ime.definition.Language;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.setting.dynamicactionbar.MarginPreferenceFragmentWithDynamicActionBar;
import com.lge.ime.solution.DictionaryManager;
import com.lge.ime.solution.DictionaryStatus;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.common.PermissionUtil;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class DictionaryUpdateFragment extends MarginPreferenceFragmentWithDynamicActionBar
        implements DictionaryManager.DictionaryEventListener, Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {

    /**
     * Keys of the two categories declared in the XML resource that loadPreferences inflates.
     */
    private static final String PREF_CATEGORY_LANGUAGES_KEY = "pref_category_update_language";
    private static final String PREF_CATEGORY_ADDITIONAL_KEY = "pref_category_additional_settings";
    /**
     * Matches the literal 102 passed to requestPermissions in onPreferenceChange, so that result
     * reaches the contact-sync case in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_CONTACT_PERMISSIONS_FOR_CONTACT_SYNC = 102;

    /**
     * Holds one row per representative language. loadPreferences skips any language already
     * present, so the map must be cleared before the screen is rebuilt.
     */
    private final EnumMap<Language, LanguagePreference> mPreferenceMap = new EnumMap<>(Language.class);
    private Preference mLegalDocPref;
    private TwoStatePreference mContactSyncPref;
    /**
     * Created lazily on first show and reused afterwards. It is cancelable, so the user can
     * dismiss it before the server reports back.
     */
    private ProgressDialog mLoadingMessagePopup;

    private DictionaryManager mDictMgr;



    @Override
    public String getDynamicActionbarTitle() {
        return getString(R.string.sp_update_word_suggestions_title);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // show a loading message until the connection to the dictionary server is reported
        showLoadingMessage();

        // checkNull returns true for null, so the listener and the connection are set up only when
        // a manager exists.
        mDictMgr = SolutionLoader.getInstance(getContext(), SolutionType.Texting).getDictionaryManager();
        if (!DebugAssert.checkNull(mDictMgr)) {
            mDictMgr.setDictionaryEventListener(this);
            mDictMgr.connectToServer();
        }
        LDBLoggerManager.sendMessage(getContext(), LDBLogEvent.EVENT_UPDATE_LDB);
    }

    private void showLoadingMessage() {
        if (mLoadingMessagePopup == null) {
            mLoadingMessagePopup = new ProgressDialog(getContext());
            mLoadingMessagePopup.setCancelable(true);
            mLoadingMessagePopup.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mLoadingMessagePopup.setMessage(getString(R.string.sp_adatxt_loading));
        }
        mLoadingMessagePopup.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoadingMessage();

        if (!DebugAssert.checkNull(mDictMgr)) {
            mDictMgr.setDictionaryEventListener(null);
            mDictMgr.disconnectToServer();
        }
    }

    @Override
    public void onConnected(final boolean success) {
        hideLoadingMessage();
        if (!success) {
            return;
        }
        if (mDictMgr != null) {
            mDictMgr.setActiveLocale();
        }

        if (DebugAssert.checkNull(getPreferenceManager())) {
            return;
        }
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // rebuild the preference UI from scratch
        if (preferenceScreen != null) {
            preferenceScreen.removeAll();
        }
        mPreferenceMap.clear();
        loadPreferences();
    }

    /**
     * Dismisses the spinner only if it was ever created; both onDestroy and onConnected call it.
     */
    private void hideLoadingMessage() {
        if (DebugAssert.checkNull(mLoadingMessagePopup)) {
            return;
        }
        mLoadingMessagePopup.dismiss();
    }

    /**
     * Inflates the XML, adds one LanguagePreference per distinct language that has a dictionary
     * status, wires the legal document entry and hooks the contact-sync switch. It returns false
     * without adding rows if a dependency, a category or the writing-language list is missing, or
     * if no language has a status.
     */
    private boolean loadPreferences() {
        addPreferencesFromResource(R.xml.pref_settings_update_suggestion);
        Context context = getContext();
        LanguageManager languageManager = LanguageManager.getInstance(context);
        PreferenceCategory prefCategory =
                (PreferenceCategory) findPreference(PREF_CATEGORY_LANGUAGES_KEY);

        PreferenceCategory prefAdditionalCategory =
                (PreferenceCategory) findPreference(PREF_CATEGORY_ADDITIONAL_KEY);
        if (DebugAssert.checkNull(languageManager)
                || DebugAssert.checkNull(mDictMgr)
                || DebugAssert.checkNull(prefCategory)
                || DebugAssert.checkNull(prefAdditionalCategory)) {
            return false;
        }

        List<InputLanguage> languages = languageManager.getWritingLanguages();
        if ((languages == null) || (languages.size() <= 0)) {
            DebugAssert.reportNullPointer();
            return false;
        }

        List<Language> uniqueLanguages = new ArrayList<>();
        for (InputLanguage il : languages) {
            if (DebugAssert.checkNull(il)) {
                continue;
            }

            // Writing languages for which the manager reports no dictionary status get no row.
            DictionaryStatus dictStatus = mDictMgr.getDictionaryStatus(il.getLanguage());
            if (dictStatus == null) {
                continue;
            }

            Language language = il.getLanguage();

            // Chinese and Uzbek keep their own language, while every other language collapses to
            // its representative language. For example, two writing languages with the same
            // representative produce only one row.
            if (!(language.isChinese() || language.isUzbek())) {
                language = language.getRepresentativeLanguage();
            }

            // handle cases where entries for language variants could produce duplicates
            if (!uniqueLanguages.contains(language)) {
                uniqueLanguages.add(language);
            }
        }
        if (uniqueLanguages.size() <= 0) {
            return false;
        }

        // Every row receives the final count, which LanguagePreference compares with its order to
        // style the row. With three languages at orders 0, 1 and 2, the rows get first, middle and
        // last styling.
        final int preferenceCount = uniqueLanguages.size();

        for (Language language : uniqueLanguages) {
            // uniqueLanguages holds no duplicates, so this check only skips languages left in the
            // map from an earlier load.
            if (mPreferenceMap.containsKey(language)) {
                continue;
            }
            final LanguagePreference languagePreference =
                    new LanguagePreference(context, language, mDictMgr, preferenceCount);
            prefCategory.addPreference(languagePreference);
            mPreferenceMap.put(language, languagePreference);
        }

        // The legal document entry comes from the XML. It is kept, and tapping it logs an event,
        // only when the manager provides an intent; otherwise it is removed from the additional
        // category.
        final Preference legalDocPref = findPreference("integer_lega_document_tos_xt9");
        final Intent intent = mDictMgr.getIntentForLegalDocumentActivity();
        if (intent != null) {
            legalDocPref.setIntent(intent);
            prefAdditionalCategory.addPreference(legalDocPref);
            mLegalDocPref = legalDocPref;
            mLegalDocPref.setOnPreferenceClickListener(this);
        } else {
            final PreferenceCategory cat =
                    (PreferenceCategory) findPreference(PREF_CATEGORY_ADDITIONAL_KEY);
            if (cat != null) {
                cat.removePreference(legalDocPref);
            }

        }

        // onPreferenceClick does nothing for this switch; the change listener is what makes
        // turning it on depend on the contacts permission.
        final Preference pref = prefAdditionalCategory
                .findPreference("boolean_wordsuggestion_with_contacts");
        mContactSyncPref = (TwoStatePreference) pref;
        if (!DebugAssert.checkNull(mContactSyncPref)) {
            mContactSyncPref.setOnPreferenceClickListener(this);
            mContactSyncPref.setOnPreferenceChangeListener(this);
        }

        return true;
    }

    @Override
    public void onUpdateFailed(Language language) {
        final LanguagePreference preference = mPreferenceMap.get(language);
        if (DebugAssert.checkNull(preference)) {
            return;
        }
        preference.setStatus(DictionaryStatus.UPDATE_AVAILABLE);
    }

    @Override
    public void onUpdateProgress(Language language, int progress) {
        final LanguagePreference preference = mPreferenceMap.get(language);
        if (DebugAssert.checkNull(preference)) {
            return;
        }
        if (progress >= 100) {
            preference.setStatus(DictionaryStatus.UP_TO_DATE);
        } else {
            preference.setProgress(progress);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == mContactSyncPref) {
            if (mContactSyncPref.isChecked()) {
                return true;
            } else {
                final Activity activity = getActivity();
                final String[] reqPermission = new String[]{Manifest.permission.READ_CONTACTS};
                if (PermissionUtil.hasSelfPermission(activity, reqPermission)) {
                    return true;
                } else if (PermissionUtil.hasForceDeniedPermission(activity, reqPermission)) {
                    RequestPermissionsHelper.handlePermissionRequestResult(getActivity(),
                            reqPermission, true, new DefaultUiProvider());
                    return false;
                } else {
                    requestPermissions(reqPermission, 102);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final Context context = getContext();
        if (preference == mLegalDocPref) {
            LDBLoggerManager.sendMessage(context, LDBLogEvent.EVENT_EULA);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CONTACT_PERMISSIONS_FOR_CONTACT_SYNC:
                if (permissions.length != 0) {
                    PermissionUtil.markPreferencesPermission(getActivity(), permissions);
                }
                if (PermissionUtil.isAllGranted(permissions, grantResults)
                        && !DebugAssert.checkNull(mContactSyncPref)) {
                    mContactSyncPref.setChecked(true);
                }
                return;
                default: // do nothing
        }
    }
}
