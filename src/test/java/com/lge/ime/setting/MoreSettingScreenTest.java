package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The additional settings store their switches and handwriting choices; the pen type row opens the pen type and colour screen. */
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

        // the effects category has its own title, not the key-preview row's
        assertTrue(!screen.findPreference("pref_category_effects").getTitle().equals(
                screen.findPreference("boolean_bubble_popup_feedback").getTitle()));

        // each handwriting row offers its choices; the one picked is stored as the keyboard reads it
        String[] keys = {"integer_handwriting_delaytime", "integer_current_handwriting_type", "integer_handwriting_transparency"};
        int[] picked = {1500, 1, 150};
        for (int i = 0; i < keys.length; i++) {
            screen.findPreference(keys[i]).performClick(screen);
            android.app.AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(choices).clickOnItem(i == 1 ? 1 : 3);
            // the list closes its dialog with a post to the dialog's window that does not run under
            // Robolectric: close it as that post would
            choices.dismiss();
            ShadowLooper.idleMainLooper();
            assertEquals(keys[i], picked[i], Prefs.getInt(activity, keys[i], -1));
        }

        Preference penType = screen.findPreference(activity.getString(R.string.preference_key_string_handwriting_pen_type));
        penType.performClick(screen);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content)
                instanceof PenTypeAndColorSettingsFragment);
    }
}
