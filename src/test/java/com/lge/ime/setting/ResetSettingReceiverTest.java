/*
 * Stores two settings in the default shared preferences and sends an unrelated broadcast, then
 * checks that they survive. It then sends the reset action and checks that both settings are gone.
 * Idling the main looper after each send lets Robolectric deliver the broadcast before the
 * assertions run.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The RESET_SETTING broadcast drops every stored setting, so each reads its default again. */
@RunWith(RobolectricTestRunner.class)
public class ResetSettingReceiverTest {

    @Test
    public void resetBroadcastRestoresDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("boolean_one_handed_gesture", true).putString("string_current_language", "ko").commit();

        // The unrelated action guards against a receiver that clears the settings on every
        // broadcast it gets.
        context.sendBroadcast(new Intent("some.other.ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.contains("string_current_language"));

        context.sendBroadcast(new Intent("lge.settings.intent.action.RESET_SETTING"));
        shadowOf(Looper.getMainLooper()).idle();

        // With the stored value removed, the lookup falls back to the passed default of false.
        assertFalse(prefs.getBoolean("boolean_one_handed_gesture", false));
        assertFalse(prefs.contains("string_current_language"));
    }
}
