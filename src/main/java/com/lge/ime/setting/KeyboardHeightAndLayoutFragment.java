/*
 * Builds the keyboard height and layout settings screen and keeps its one-handed gesture entry in
 * step with mini view mode. On each onStart it clears the screen, reinflates
 * pref_settings_height_and_layout and runs the init helpers. These remove entries the device or
 * feature flags do not support and enable or disable the rest. onStart registers a
 * shared-preference listener and onStop unregisters it; while it is registered, a change to
 * boolean_mini_view_mode reruns the one-hand setup. onResume scrolls the list to an item chosen
 * through setting search.
 */
package com.lge.ime.setting;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;

import com.lge.ime.R;
import com.lge.ime.setting.dynamicactionbar.MarginPreferenceFragmentWithDynamicActionBar;
import com.lge.ime.setting.search.SettingSearchHelper;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.nullcheck.DebugAssert;

public class KeyboardHeightAndLayoutFragment
		extends MarginPreferenceFragmentWithDynamicActionBar
		implements SharedPreferences.OnSharedPreferenceChangeListener {
	//////////////////////////////////////////////////////////////
	// Helper methods

	private void initExtendedPreference(FeatureFlags featureFlags) {
		// Does nothing if the XML lacks this key. Missing flags or a disabled extended keyboard
		// remove the entry, and a long display keeps it but shows the portrait summary.
		Preference extendPref = findPreference("boolean_extend_row_keyboard");
		if (extendPref != null) {
			if (DebugAssert.checkNull(featureFlags) || !featureFlags.isExtendKeyboard()) {
				getPreferenceScreen().removePreference(extendPref);
			} else if (featureFlags.isLongDisplay()) {
				extendPref.setSummary(R.string.sp_extend_keyboard_summary_portrait_NORMAL);
			}
		}
	}

	/**
	 * Changes nothing unless both the portrait and landscape height entries exist, and disables
	 * both when this IME is not the default input method. Tablets keep both entries, with a
	 * portrait title and no summary. Other devices keep only the portrait entry, with the generic
	 * title and summary, and lose the landscape one.
	 */
	private void initKeyboardHeightPreference() {
		Preference keyboardHeightPref = findPreference(getString(R.string.preference_key_keyboard_height));
		Preference keyboardHeightPref_Horizontal = findPreference(getString(R.string.preference_keyboard_height_landscape));
		if (keyboardHeightPref == null || keyboardHeightPref_Horizontal == null)
			return;

		if (!PersonalizeUtil.isDefaultInputMethod(getContext())) {
			keyboardHeightPref.setEnabled(false);
			keyboardHeightPref_Horizontal.setEnabled(false);
		}

		Resources res = getResources();

		if (res != null) {
			if (res.getBoolean(R.bool.ime_feature_support_tablet)) {
				keyboardHeightPref.setTitle(R.string.personalization_keyboard_height_title_portrait);
				keyboardHeightPref.setSummary(null);
			} else {
				keyboardHeightPref.setTitle(R.string.sp_personalization_keyboard_height_title);
				keyboardHeightPref.setSummary(R.string.sp_personalization_keyboard_height_summary);
				
				getPreferenceScreen().removePreference(keyboardHeightPref_Horizontal);
			}
		}
	}

	/**
	 * Removes the landscape margin entry unless the flags exist and enable the landscape margin
	 * keyboard.
	 */
	private void initLandscapeMarginPreference(FeatureFlags featureFlags) {
		if (DebugAssert.checkNull(featureFlags) || !featureFlags.isLandscapeMarginKeyboard()) {
			getPreferenceScreen().removePreference(findPreference("string_keyboard_landscape_margin"));
		}
	}

	/**
	 * Runs from onStart and again on every mini view change, so it must work on a screen that is
	 * already built. Missing flags or no one-hand support remove the gesture entry. Otherwise the
	 * entry is disabled while mini view is on or touch exploration is active. The explicit
	 * setEnabled(true) re-enables it when both are off after an earlier rerun disabled it.
	 * Example: mini view true with touch exploration off gives a disabled entry.
	 */
	private void initOneHandPreference(FeatureFlags featureFlags){
		Preference oneHandGesturePref = findPreference("boolean_one_handed_gesture");
		
		if(DebugAssert.checkNull(oneHandGesturePref)) return;
		
		// Mini view counts as off when no shared preferences are available or the key has never
		// been stored.
		boolean isMiniViewOn = false;
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		if (!DebugAssert.checkNull(sharedPrefs)) {
			isMiniViewOn = sharedPrefs.getBoolean("boolean_mini_view_mode", false);
		}

		if (DebugAssert.checkNull(featureFlags) || !featureFlags.isOneHandKeyboard()) {
			getPreferenceScreen().removePreference(oneHandGesturePref);
		} else if (isMiniViewOn || AccessibilityUtil.isTouchExplorationActive()) {
			oneHandGesturePref.setEnabled(false);
		} else {
			oneHandGesturePref.setEnabled(true);
		}
	}

	private void initPhonepadLayout() {
		// Removes the phone keyboard entry when PersonalizeUtil reports that the bottom layout is
		// not personalizable.
		if (!PersonalizeUtil.isBottomLayoutPersonalizable(getContext())) {
			Preference pref = findPreference(getString(R.string.preference_key_phone_keyboard));
			getPreferenceScreen().removePreference(pref);
		}
	}

	private void initQwertyLayout() {
		// Removes the bottom-row entry when PersonalizeUtil reports that the phone layout is not
		// personalizable.
		if (!PersonalizeUtil.isPhoneLayoutPersonalizable(getContext())) {
			Preference pref = findPreference(getString(R.string.preference_key_keyboard_bottom_row));
			getPreferenceScreen().removePreference(pref);
		}
	}

	private void initSplitPreference(FeatureFlags featureFlags) {
		// The split gesture entry stays only if the flags exist and both the split keyboard and
		// its menu are enabled; with touch exploration active it stays but is disabled.
		if (DebugAssert.checkNull(featureFlags) || !featureFlags.isSplitKeyboard() || !featureFlags.isSplitKeyboardMenu()) {
			Preference splitKeyboardGesturePref = findPreference("boolean_split_keyboard_gesture_from_ui_6_1");
			getPreferenceScreen().removePreference(splitKeyboardGesturePref);
		} else {
			if (AccessibilityUtil.isTouchExplorationActive()) {
				Preference splitGesturePref = findPreference("boolean_split_keyboard_gesture_from_ui_6_1");
				if (!DebugAssert.checkNull(splitGesturePref)) {
					splitGesturePref.setEnabled(false);
				}
			}
		}
	}

	//////////////////////////////////////////////////////////////
	// dynamic action bar

	@Override
	public String getDynamicActionbarTitle() {
		return getString(R.string.sp_personalization_main_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		View root = getView();
		if (root != null) {
			SettingSearchHelper.scrollToSearchItem(getActivity(),
					((ListView) root.findViewById(android.R.id.list)),
					getPreferenceScreen());
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only mini view changes matter here, and they arrive only between onStart's registration
		// and onStop's unregistration.
		if ("boolean_mini_view_mode".equals(key)) {
			initOneHandPreference(FeatureFlags.getInstance(getContext()));
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Clearing before reinflating stops repeated onStart calls, for example on returning to
		// this screen, from adding the XML entries twice and undoes earlier removals so the
		// helpers can decide again.
		PreferenceScreen pr = getPreferenceScreen();
		if (pr != null) {
			pr.removeAll();
		}
		
		addPreferencesFromResource(R.xml.pref_settings_height_and_layout);

		// The helpers look entries up by key, so they must run after inflation; the flag-based
		// helpers share one FeatureFlags instance.
		initQwertyLayout();
		initPhonepadLayout();
		initKeyboardHeightPreference();
		
		FeatureFlags featureFlags = FeatureFlags.getInstance(getActivity());
		initExtendedPreference(featureFlags);
		initLandscapeMarginPreference(featureFlags);
		initSplitPreference(featureFlags);
		initOneHandPreference(featureFlags);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Registered last so that a mini view change cannot rerun initOneHandPreference before the
		// screen is built.
		if(!DebugAssert.checkNull(sharedPrefs)) sharedPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Paired with the registration in onStart so that no preference callbacks reach this
		// fragment while it is stopped.
		if(!DebugAssert.checkNull(sharedPrefs)) sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
	}
}
