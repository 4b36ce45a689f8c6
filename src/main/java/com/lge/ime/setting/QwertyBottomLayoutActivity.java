/*
 * Hosts QwertyBottomLayoutFragment as a standalone screen through LaunchFragmentActivity, tagging
 * it with the fragment's class name and titling the window with the QWERTY layout string.
 */
package com.lge.ime.setting;

import android.app.Fragment;
import android.os.Bundle;

import com.lge.ime.LaunchFragmentActivity;
import com.lge.ime.R;

public class QwertyBottomLayoutActivity extends LaunchFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new QwertyBottomLayoutFragment();
    }

    @Override
    protected String getFragmentTag() {
        return QwertyBottomLayoutFragment.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sp_settings_qwerty_layout_title);
    }

}
