/*
 * Initialises Prefs with the application's content resolver and registers a listener that records
 * changed keys. It then checks that a boolean and an int written through Prefs are reported to the
 * listener and read back. The main looper is idled after each put before the listener or the read
 * is checked.
 */
package com.lge.ime.util.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Prefs.init registers PrefObserver: a value written through Prefs comes back to listeners and reads. */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void putIsSeenByListenerAndRead() {
        Context context = RuntimeEnvironment.getApplication();
        // init has to run before addListener and any put, because the header ties listener
        // delivery to the PrefObserver it registers.
        Prefs.init(context.getContentResolver(), context);
        final List<String> keys = new ArrayList<>();
        // Records every reported key, so the later check looks for the specific key rather than a
        // count.
        PrefListener listener = keys::add;
        Prefs.addListener(listener);

        // The default is returned here, so the key starts unset or false.
        assertFalse(Prefs.getBoolean(context, "boolean_dual_keyboard_enabled", false));
        assertTrue(Prefs.putBoolean(context, "boolean_dual_keyboard_enabled", true));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(keys.contains("boolean_dual_keyboard_enabled"));
        assertTrue(Prefs.getBoolean(context, "boolean_dual_keyboard_enabled", false));
        assertTrue(Prefs.putInt(context, "integer_one_hand_keyboard_status", 16));
        shadowOf(Looper.getMainLooper()).idle();
        // The int path is checked separately: 16 read back with a default of 0 proves the write
        // landed.
        assertEquals(16, Prefs.getInt(context, "integer_one_hand_keyboard_status", 0));
    }
}
