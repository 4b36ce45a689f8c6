package com.lge.ime.setting;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

public class MoreSettingActivity extends LaunchFragmentActivity {
	@Override
    protected Fragment getFragment() {
        return new MoreSettingFragment();
    }

    @Override
    protected String getFragmentTag() {
        return MoreSettingFragment.class.getName();
    }
}
