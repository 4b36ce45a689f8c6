package com.lge.ime.setting;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

/**
 * Hosts KoreanLayoutSettingFragment, using its class name as the fragment tag.
 */
public class KoreanInputKeyboardActivity extends LaunchFragmentActivity {
    @Override
    protected Fragment getFragment() {
        return new KoreanLayoutSettingFragment();
    }

    @Override
    protected String getFragmentTag() {
        return KoreanLayoutSettingFragment.class.getName();
    }
}
