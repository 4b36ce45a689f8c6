/*
 * Hosts the keyboard height and layout screen by giving LaunchFragmentActivity a new
 * KeyboardHeightAndLayoutFragment, tagged with its class name.
 */
package com.lge.ime.setting;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

public class KeyboardHeightAndLayoutActivity extends LaunchFragmentActivity {

	@Override
	protected Fragment getFragment() {
		return new KeyboardHeightAndLayoutFragment();
	}

	@Override
	protected String getFragmentTag() {
		return KeyboardHeightAndLayoutFragment.class.getName();
	}
}
