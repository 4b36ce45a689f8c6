/*
 * Hosts MultilingualFragment through LaunchFragmentActivity, supplying a fresh fragment instance
 * and using the fragment's class name as its tag.
 */
package com.lge.ime.setting.multilingual;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

public class MultilingualActivity extends LaunchFragmentActivity {
    @Override
    protected String getFragmentTag() {
        return MultilingualFragment.class.getName();
    }

    @Override
    protected Fragment getFragment() {
        return new MultilingualFragment();
    }
}
