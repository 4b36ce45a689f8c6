/*
 * Hosts the more-settings fragment and, as its preference-start callback, swaps in the fragment
 * named by a tapped row.
 */
package com.lge.ime.setting;

import android.app.Fragment;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.lge.ime.LaunchFragmentActivity;

public class MoreSettingActivity extends LaunchFragmentActivity
        implements PreferenceFragment.OnPreferenceStartFragmentCallback {
	@Override
    protected Fragment getFragment() {
        return new MoreSettingFragment();
    }

    @Override
    protected String getFragmentTag() {
        return MoreSettingFragment.class.getName();
    }

    /** Opens a row's android:fragment (the pen type and colour screen) in place of the list. */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        // The back stack entry lets Back return to the list; returning true tells the caller the
        // start was handled.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                Fragment.instantiate(this, pref.getFragment())).addToBackStack(null).commit();
        return true;
    }
}
