/*
 * Opens the help screen by giving LaunchFragmentActivity a new SetupWizardFragment, tagged with
 * that class's name.
 */
package com.lge.ime.setting;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

public class HelpActivity extends LaunchFragmentActivity {

	@Override
	protected Fragment getFragment() {
		return new SetupWizardFragment();
	}

	@Override
	protected String getFragmentTag() {
		return SetupWizardFragment.class.getName();
	}

}
