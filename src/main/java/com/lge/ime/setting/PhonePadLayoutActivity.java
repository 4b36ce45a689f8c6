/*
 * Hosts PhonePadLayoutFragment as a standalone screen through LaunchFragmentActivity, tagging it
 * with the fragment's class name and titling the window with the phone-keys string.
 */
package com.lge.ime.setting;

import android.app.Fragment;
import android.os.Bundle;

import com.lge.ime.LaunchFragmentActivity;
import com.lge.ime.R;

public class PhonePadLayoutActivity extends LaunchFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new PhonePadLayoutFragment();
    }

    @Override
    protected String getFragmentTag() {
        return PhonePadLayoutFragment.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sp_personalization_phone_keys_title);
    }

}
