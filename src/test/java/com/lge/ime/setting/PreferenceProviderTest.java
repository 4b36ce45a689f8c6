/*
 * Exercises the preference provider at Prefs.CONTENT_URI through the application's
 * ContentResolver. The selection string carries the preference key for both query and update, and
 * the new value travels in ContentValues under value. One test checks that an update is read back
 * by query, lands in default SharedPreferences and notifies an observer with the key appended. A
 * second checks that an empty key updates nothing. A third runs PreferenceInitializer.migrate over
 * a stored layout map.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lge.ime.util.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** content://com.lge.ime.prefs answers queries, applies updates and notifies observers. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Returns the first column of the first row for the key; an unset key reads as null.
     */
    private String query(String key) {
        try (Cursor c = resolver.query(Prefs.CONTENT_URI, null, key, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void updateIsQueriedBackAndObserversHearTheKey() {
        final List<Uri> changes = new ArrayList<>();
        // Registering with descendants set to true lets the observer hear the URI with the key
        // appended. The main-looper handler holds the callbacks until the looper is idled.
        resolver.registerContentObserver(Prefs.CONTENT_URI, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        // The key is unset first, so the later 42 can only come from the update.
        assertNull(query("integer_keyboard_test_value"));

        ContentValues values = new ContentValues();
        values.put("value", 42);
        assertEquals(1, resolver.update(Prefs.CONTENT_URI, values, "integer_keyboard_test_value", null));
        // Delivers the observer callback queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("42", query("integer_keyboard_test_value"));
        // The query reports the value as the string "42", while default preferences hold it as an
        // int.
        assertEquals(42, PreferenceManager.getDefaultSharedPreferences(context).getInt("integer_keyboard_test_value", 0));
        assertEquals(Uri.withAppendedPath(Prefs.CONTENT_URI, "integer_keyboard_test_value"), changes.get(0));
    }

    @Test
    public void updateWithoutKeyChangesNothing() {
        ContentValues values = new ContentValues();
        values.put("value", true);
        // An empty key selects no preference, so zero rows change.
        assertEquals(0, resolver.update(Prefs.CONTENT_URI, values, "", null));
    }

    // a layout an older version stored under a name this one does not know drops its language only
    @Test
    public void migrationDropsAStoredLayoutItDoesNotKnow() {
        Map<String, String> layouts = new HashMap<>();
        layouts.put("English", "NoSuchLayout");
        layouts.put("Korean", "QWERTY");
        // With boolean_is_7_0_pref false, migrate is expected to convert the stored values. The
        // layout map is written in the Prefs string format.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("boolean_is_7_0_pref", false)
                .putString("stringarray_map_current_layout", Prefs.mapToString(layouts)).commit();

        PreferenceInitializer.migrate(context);

        Map<String, String> modes = new HashMap<>();
        Prefs.parseStringMap(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("stringarray_map_current_inputmode", null), modes);
        // English maps to an unknown layout and is dropped, while Korean=QWERTY survives. With a
        // single entry, the HashMap's text form is fixed.
        assertEquals("{Korean=QWERTY}", modes.toString());
    }
}
