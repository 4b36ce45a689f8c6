/*
 * Supplies LaunchFragmentActivity with a new DictionaryUpdateFragment and that fragment's class
 * name as its tag, for the dictionary update settings screen.
 */
package com.lge.ime.setting.dictupdate;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

public class DictionaryUpdateActivity extends LaunchFragmentActivity {
    @Override
    protected Fragment getFragment() {
        return new DictionaryUpdateFragment();
    }

    @Override
    protected String getFragmentTag() {
        return DictionaryUpdateFragment.class.getName();
    }
}
