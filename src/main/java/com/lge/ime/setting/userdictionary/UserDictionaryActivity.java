/*
 * Supplies LaunchFragmentActivity with a new UserDictionaryFragment and uses that fragment's class
 * name as its tag.
 */
package com.lge.ime.setting.userdictionary;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

/**
 * Activity hosting the user dictionary fragment.
 */
public class UserDictionaryActivity extends LaunchFragmentActivity {
    @Override
    protected Fragment getFragment() {
        return new UserDictionaryFragment();
    }

    @Override
    protected String getFragmentTag() {
        return UserDictionaryFragment.class.getName();
    }
}
