/*
 * Builds the handwriting settings screen and handles taps on its language-download entry. onCreate
 * adds the handwriting preferences only when handwriting is available and setup is not in
 * progress, and then always appends an empty bottom block. When the handwriting solution supports
 * dictionary download, the language entry gets this fragment as its click listener and the
 * download intent is cached. A tap checks connectivity and then either shows a data-charge dialog
 * or starts that intent directly. onResume scrolls the list to an item picked through setting
 * search.
 */
package com.lge.ime.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import com.lge.ime.R;
import com.lge.ime.setting.dynamicactionbar.PreferenceFragmentWithDynamicActionBar;
import com.lge.ime.setting.search.SettingSearchHelper;
import com.lge.ime.solution.SolutionInfo;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.util.SetupWizardUtils;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.common.NetworkUsageNotificationUtil;
import com.lge.ime.util.common.NetworkUtils;
import com.lge.ime.util.nullcheck.DebugAssert;

public class HandwritingSettingFragment
		extends PreferenceFragmentWithDynamicActionBar
		implements Preference.OnPreferenceClickListener {

	static final String TAG = "HandwritingSettingFragment";

	// Handwriting Language pref
	private Preference mHwrLangPref = null;
	/**
	 * Set only when dictionary download is supported; while it is null,
	 * launchHandwritingLanguageActivity returns at its first check.
	 */
	Intent mHwrLangDownloadIntent = null;

	//////////////////////////////////////////////////////////////
	// handwriting

	private void initHandwritingPreferences() {
		// Adds no handwriting items when handwriting is unavailable or the setup wizard is running.
		// onCreate still appends the empty bottom resource.
		if (!SolutionLoader.isHandwritingAvailable(getContext()))
			return;
		
		if (SetupWizardUtils.isSetupInProgress(getContext())) return;
		
		addPreferencesFromResource(R.xml.pref_screen_text);

		SolutionInfo hwrSolutionInfo = new SolutionInfo(getContext(), SolutionType.HandWriting);

		// When download is unsupported the entry is removed and given no click listener, so it
		// never reaches onPreferenceClick.
		mHwrLangPref = findPreference(getString(R.string.preference_key_sp_input_language_NORMAL));
		if (!hwrSolutionInfo.supportsDictDownload()) {
			getPreferenceScreen().removePreference(mHwrLangPref);
		} else {
			mHwrLangPref.setOnPreferenceClickListener(this);
			mHwrLangDownloadIntent = hwrSolutionInfo.getIntentForDictDownload();
		}
	}

	private void launchHandwritingLanguageActivity() {
		if(DebugAssert.checkNull(mHwrLangDownloadIntent)) return;

		Context context = getContext();

		// When there is no connection, the helper handles the user feedback and this method just
		// stops.
		if (!NetworkUtils.isNetworkConnectedOrToast(context)) {
			return;
		}

		// The same "dataChargePopup" tag goes to both the check and the dialog listener, so both
		// refer to the same popup setting; the intent is started directly only when no popup is
		// needed.
		if (NetworkUsageNotificationUtil.shouldShowOnEnteringUpdateWord(context,
				"dataChargePopup")){
			Dialog handwritingCnDialog = NetworkUsageNotificationUtil.getDialogOnHandwritingForChina(context, new HandwritingDownloadDialogListener(this, context, "dataChargePopup"));
			if(!DebugAssert.checkNull(handwritingCnDialog)) handwritingCnDialog.show();
		} else {
			startActivity(mHwrLangDownloadIntent);
		}
		
	}

	//////////////////////////////////////////////////////////////
	// dynamic action bar

	@Override
	public String getDynamicActionbarTitle() {
		return getString(R.string.sp_pref_category_title_handwriting);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActivity().setTitle(R.string.sp_pref_category_title_handwriting);

		initHandwritingPreferences();
		addPreferencesFromResource(R.xml.pref_settings_empty_bottom);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == null) {
			return false;
		}
		
		// This is an identity comparison, so only the exact instance captured in
		// initHandwritingPreferences starts the download flow; any other preference returns false.
		if(preference == mHwrLangPref){
			launchHandwritingLanguageActivity();
			return true;
		}

		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		View root = getView();
		if (root != null) {
			SettingSearchHelper.scrollToSearchItem(getActivity(),
					(ListView) root.findViewById(android.R.id.list),
					getPreferenceScreen());
		}
	}
}
