/*
 * Hosts the main settings screen by supplying a MainSettingsFragment tagged with that class's
 * name.
 */
package com.lge.ime.setting;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

public class MainSettingsActivity extends LaunchFragmentActivity {
	@Override
	protected Fragment getFragment() {
		return new MainSettingsFragment();
	}

	@Override
	protected String getFragmentTag() {
		return MainSettingsFragment.class.getName();
	}
}
