/*
 * Checks the layout provider through the application's ContentResolver. One test writes the
 * one-hand preferences directly, then reads the side back both by query and from the last
 * broadcast intent. The other updates a language's layout and queries that language's row.
 * status() is the shared reader: it returns the first column of the first row at the onehand path.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** content://com.lge.ime.option.layout reports the one-hand side, broadcasts its changes and stores layouts. */
@RunWith(RobolectricTestRunner.class)
public class LgeImeProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Reads column 0 of the first row; the cursor is closed by try-with-resources after each call.
     */
    private String status() {
        try (Cursor c = resolver.query(Uri.parse("content://com.lge.ime.option.layout/onehand"), null, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void oneHandSideIsQueriedAndBroadcast() {
        resolver.getType(Uri.parse("content://com.lge.ime.option.layout/onehand")); // starts the provider
        assertEquals("CENTER", status());

        // The preferences are written directly rather than through the provider, so the provider
        // must follow shared-preference changes. With the gesture on, status 32 is expected to
        // read as EAST.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("boolean_one_handed_gesture", true)
                .putInt("integer_one_hand_keyboard_status", 32).commit();
        // Idling the main looper runs whatever the preference change posted, so the query and
        // broadcast list see its effect.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("EAST", status());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked, so broadcasts sent earlier, such as the one for
        // the start-up side, do not matter.
        assertEquals("com.lge.ime.option.layout.EAST", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void languageUpdateIsReadBack() {
        ContentValues values = new ContentValues();
        values.put("keyboard-layout", "QWERTY");
        // The selection names the column to match and the argument gives the language; exactly one
        // row must change.
        assertEquals(1, resolver.update(Uri.parse("content://com.lge.ime.option.layout/update"), values,
                "Language", new String[] {"Korean"}));

        try (Cursor c = resolver.query(Uri.parse("content://com.lge.ime.option.layout/korean"), null, null, null, null)) {
            c.moveToFirst();
            assertEquals("Korean", c.getString(0));
            assertEquals("QWERTY", c.getString(1));
            // The korean row reads back language, layout and a third column, which is NONE here.
            assertEquals("NONE", c.getString(2));
        }
        // An unknown language matches nothing and reports zero rows, rather than adding one.
        assertEquals(0, resolver.update(Uri.parse("content://com.lge.ime.option.layout/update"), values,
                "Language", new String[] {"NoSuchLanguage"}));
    }
}
