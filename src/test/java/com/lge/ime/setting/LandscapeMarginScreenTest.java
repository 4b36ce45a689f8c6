/*
 * Drives LandscapeMarginActivity three times in one test. Each run builds a fresh activity over
 * the same stored preferences, so each run starts from what the previous one stored. Together the
 * runs check that a pick is written only when OK is pressed.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lge.ime.R;
import com.lge.ime.util.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The landscape margin choice is stored on OK only. */
@RunWith(RobolectricTestRunner.class)
public class LandscapeMarginScreenTest {

    @Test
    public void okStoresTheChoiceAndCancelKeepsIt() {
        Activity activity = Robolectric.buildActivity(LandscapeMarginActivity.class).setup().get();
        activity.findViewById(R.id.keyboard_margin_01).performClick();
        activity.findViewById(R.id.button_ok).performClick();
        // The default passed here is false, so this passes only if OK wrote true, not merely
        // because the key is absent.
        assertTrue(Prefs.getBoolean(activity, "boolean_keyboard_landscape_margin", false));
        assertTrue(activity.isFinishing());

        // The new activity starts with true already stored; picking the second option and
        // cancelling must leave it true.
        activity = Robolectric.buildActivity(LandscapeMarginActivity.class).setup().get();
        activity.findViewById(R.id.keyboard_margin_02).performClick();
        activity.findViewById(R.id.button_cancel).performClick();
        assertTrue(Prefs.getBoolean(activity, "boolean_keyboard_landscape_margin", false));

        activity = Robolectric.buildActivity(LandscapeMarginActivity.class).setup().get();
        activity.findViewById(R.id.keyboard_margin_02).performClick();
        activity.findViewById(R.id.button_ok).performClick();
        // The default is flipped to true, so the assertion fails unless OK really stored false.
        assertFalse(Prefs.getBoolean(activity, "boolean_keyboard_landscape_margin", true));
    }
}
