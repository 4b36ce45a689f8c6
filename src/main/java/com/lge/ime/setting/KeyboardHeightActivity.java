/*
 * Hosts the keyboard height screen and picks the portrait or landscape fragment from a string
 * extra on the launch intent. onCreate stores the extra before calling super.onCreate, so both
 * fragment getters see it from then on. After the window is attached, the height edit field takes
 * focus if it is visible.
 */
package com.lge.ime.setting;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lge.ime.LaunchFragmentActivity;
import com.lge.ime.R;

public class KeyboardHeightActivity extends LaunchFragmentActivity {
	/**
	 * Stays null when the intent, resources or extra are missing, and in that case
	 * KeyboardHeightFragment is chosen.
	 */
	private String mExtraValue;
	private static final String INTENT_EXTRA_VALUE = "landscape";

	/**
	 * LandscapeKeyboardHeightFragment is used only when the extra equals "landscape". A null, empty or other value
	 * gives KeyboardHeightFragment. getFragmentTag must make the same choice.
	 */
	@Override
	protected Fragment getFragment() {
		if(mExtraValue == null || mExtraValue.isEmpty()) {
			return new KeyboardHeightFragment();
		}
		
		if(mExtraValue.equals(INTENT_EXTRA_VALUE)) {
			return new LandscapeKeyboardHeightFragment();
		} else {
			return new KeyboardHeightFragment();
		}
	}

	@Override
	protected String getFragmentTag() {
		if(mExtraValue == null || mExtraValue.isEmpty()) {
			return KeyboardHeightFragment.class.getName();
		}
		
		if(mExtraValue.equals(INTENT_EXTRA_VALUE)) {
			return LandscapeKeyboardHeightFragment.class.getName();
		} else {
			 return KeyboardHeightFragment.class.getName();
		}				
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// findViewById returns null if the hosted fragment's layout has no such field; focus is
		// requested only when the field exists and is visible.
		EditText height_edit = (EditText) findViewById(R.id.personalization_keyboard_edittext);
		if (height_edit != null) {
			if (height_edit.getVisibility() == View.VISIBLE) {
				height_edit.requestFocus();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if(intent != null) {
			Resources res = getResources();
			if( res != null ) {
				// The extra's name comes from a string resource, so callers must use that same
				// name; only the value "landscape" selects the landscape fragment.
				mExtraValue = intent.getStringExtra(res.getString(R.string.pref_keyboard_height_landscape_extra_name));
			}
		}
		// Runs after the extra has been read, so the fragment choice is settled before the base
		// class's creation steps.
		super.onCreate(savedInstanceState);
	}
}
