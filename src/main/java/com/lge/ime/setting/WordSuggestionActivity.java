/*
 * Activity that shows a freshly created WordSuggestionFragment, using that fragment's fully
 * qualified class name as its fragment tag.
 */
package com.lge.ime.setting;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

/**
 * Activity for Word suggestion settings
 */
public class WordSuggestionActivity extends LaunchFragmentActivity {
    @Override
    protected String getFragmentTag() {
        return WordSuggestionFragment.class.getName();
    }

    @Override
    protected Fragment getFragment() {
        return new WordSuggestionFragment();
    }
}
