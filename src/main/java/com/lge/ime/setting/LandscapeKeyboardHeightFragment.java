/*
 * Landscape variant of the keyboard height screen. It stores its value under a separate landscape
 * key, replaces the title set by the parent, and requests sensor landscape orientation.
 */
package com.lge.ime.setting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lge.ime.R;

public class LandscapeKeyboardHeightFragment extends KeyboardHeightFragment {

    @Override
    protected String getPreferenceKey() {
        return "string_personalization_keyboard_height_landscape_mm";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after the parent's setTitle, so the landscape title replaces the parent's.
        getActivity().setTitle(R.string.personalization_keyboard_height_title_landscape);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setHasOptionsMenu(true);
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }
}
