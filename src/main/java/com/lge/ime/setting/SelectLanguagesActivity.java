/*
 * Activity that shows a freshly created SelectLanguagesFragment, using that fragment's fully
 * qualified class name as its fragment tag.
 */
package com.lge.ime.setting;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

/**
 * Activity for setting enabled input languages
 */
public class SelectLanguagesActivity extends LaunchFragmentActivity {
    @Override
    protected String getFragmentTag() {
        return SelectLanguagesFragment.class.getName();
    }

    @Override
    protected Fragment getFragment() {
        return new SelectLanguagesFragment();
    }
}
