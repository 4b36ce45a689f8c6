/*
 * Settings screen that hosts the per-language auto-correction fragment, handing the
 * LaunchFragmentActivity base a new fragment and using the fragment's class name as its tag.
 */
package com.lge.ime.setting;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

public class AutoCorrectionPreferenceActivity extends LaunchFragmentActivity {
    @Override
    protected Fragment getFragment() {
        return new AutoCorrectionPreferenceFragment();
    }

    @Override
    protected String getFragmentTag() {
        return AutoCorrectionPreferenceFragment.class.getName();
    }
}
