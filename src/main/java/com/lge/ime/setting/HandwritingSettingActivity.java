/*
 * Opens the handwriting settings screen by giving LaunchFragmentActivity a new
 * HandwritingSettingFragment, tagged with that fragment's class name.
 */
package com.lge.ime.setting;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

public class HandwritingSettingActivity extends LaunchFragmentActivity {

	@Override
	protected Fragment getFragment() {
		return new HandwritingSettingFragment();
	}

	@Override
	protected String getFragmentTag() {
		return HandwritingSettingFragment.class.getName();
	}
}
