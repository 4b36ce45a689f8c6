/*
 * Opens the Chinese fuzzy pinyin settings screen by supplying a ChineseFuzzyPinyinFragment and its
 * class name as the fragment tag.
 */
package com.lge.ime.setting;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

public class ChineseFuzzyPinyinActivity extends LaunchFragmentActivity {
    @Override
    protected Fragment getFragment() {
        return new ChineseFuzzyPinyinFragment();
    }

    @Override
    protected String getFragmentTag() {
        return ChineseFuzzyPinyinFragment.class.getName();
    }
}
