package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.lge.ime.R;
import com.lge.ime.setting.handwriting.PenTypeAndColorSettingsFragment;
import com.lge.ime.solution.handwriting.HandwritingSolutionPackage;
import com.lge.ime.util.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** S17: the additional settings store their switches; the pen type row opens the pen type and colour screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class MoreSettingScreenTest {

    @Test
    public void effectSwitchIsStoredAndPenTypeOpens() {
        Context app = PrefsReset.reset();
        HandwritingSolutionPackage.install(app, "en");
        Activity activity = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        ListView list = fragment.getView().findViewById(android.R.id.list);

        for (String key : new String[] {"boolean_sound_feedback", "boolean_auto_capitalization"}) {
            CustomSwitchPreference pref = (CustomSwitchPreference) screen.findPreference(key);
            pref.getView(null, list);
            boolean before = pref.isChecked();
            pref.performClick(screen);
            assertEquals(key, !before, Prefs.getBoolean(activity, key, before));
        }

        Preference penType = screen.findPreference(activity.getString(R.string.preference_key_string_handwriting_pen_type));
        penType.performClick(screen);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content)
                instanceof PenTypeAndColorSettingsFragment);
    }
}
