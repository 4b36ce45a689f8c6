/*
 * Hosts the language-order screen: the base activity receives a new InputLanguageOrderFragment,
 * tagged with this activity's simple class name.
 */
package com.lge.ime.setting.inputlanguage;

import android.app.Fragment;

import com.lge.ime.LaunchFragmentActivity;

public class InputLanguageOrderActivity extends LaunchFragmentActivity {
    @Override
    protected Fragment getFragment() {
        return new InputLanguageOrderFragment();
    }

    @Override
    protected String getFragmentTag() {
        return InputLanguageOrderActivity.class.getSimpleName();
    }
}
