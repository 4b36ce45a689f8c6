/*
 * Sends the mini-view settings broadcast to the application and reads the default shared
 * preferences afterwards. Nothing is registered here, so the assertions depend on a receiver the
 * app already has in place.
 */
package com.lge.ime.util;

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

/** The mini-view broadcast's state lands in "boolean_mini_view_mode". */
@RunWith(RobolectricTestRunner.class)
public class MiniViewCheckerTest {

    private static final String ACTION = "com.lge.android.intent.action.MINIVIEW_SETTINGS_CHANGED";

    @Test
    public void miniViewStateIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        context.sendBroadcast(new Intent(ACTION).putExtra("com.lge.intent.extra.MINIVIEW_ALIVE", true));
        // Broadcasts are delivered on the main looper; idling it runs the receiver before the
        // preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The default of false means only a stored true passes.
        assertTrue(prefs.getBoolean("boolean_mini_view_mode", false));

        // A missing extra counts as "not alive".
        context.sendBroadcast(new Intent(ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The default of true means only a stored false passes, so this detects a write rather
        // than a missing key.
        assertFalse(prefs.getBoolean("boolean_mini_view_mode", true));
    }
}
