package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lge.ime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S8: the reset menu removes the stored height, portrait or (with the extra) landscape. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardHeightScreenTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void resetRemovesThePortraitHeight() {
        prefs.edit().putString("string_personalization_keyboard_height_mm", "48.5")
                .putString("string_personalization_keyboard_height_landscape_mm", "30").commit();
        Activity activity = Robolectric.buildActivity(KeyboardHeightActivity.class).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentByTag(KeyboardHeightFragment.class.getName()) != null);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.personalization_reset_menu));
        assertEquals("", prefs.getString("string_personalization_keyboard_height_mm", ""));
        assertEquals("30", prefs.getString("string_personalization_keyboard_height_landscape_mm", ""));
    }

    @Test
    public void landscapeExtraResetsTheLandscapeHeight() {
        prefs.edit().putString("string_personalization_keyboard_height_mm", "48.5")
                .putString("string_personalization_keyboard_height_landscape_mm", "30").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyboardHeightActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.pref_keyboard_height_landscape_extra_name), "landscape");
        Activity activity = Robolectric.buildActivity(KeyboardHeightActivity.class, intent).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentByTag(LandscapeKeyboardHeightFragment.class.getName()) != null);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.personalization_reset_menu));
        assertEquals("48.5", prefs.getString("string_personalization_keyboard_height_mm", ""));
        assertEquals("", prefs.getString("string_personalization_keyboard_height_landscape_mm", ""));
    }
}
