/*
 * Exposes the default shared preferences through a content provider that uses the selection
 * argument as the key. query returns a one-row cursor whose single "value" column holds the stored
 * value as text. update writes a Boolean, Integer or String under the selection key, while insert
 * and delete change nothing. onCreate runs PreferenceInitializer and then registers the provider
 * as a preference listener, so each later change produces a notifyChange on contentUri with the
 * changed key appended.
 */
package com.lge.ime.setting;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.util.Map;

public class PreferenceProvider extends ContentProvider implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final Uri contentUri = Prefs.CONTENT_URI;

    /**
     * The single column of every cursor that query returns.
     */
    private static final String[] projection = new String[] {
        "value"
    };


    /**
     * Values come back as toString text, for example true as "true" and 5 as "5"; an empty name or
     * a missing key gives null.
     */
    private String getPreferenceValue(String name) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        //validate input arguments
        if (DebugAssert.checkNull(prefs) || DebugAssert.checkEmpty(name)) {
            return null;
        }

        Map<String, ?> initValues = prefs.getAll();
        if (DebugAssert.checkNull(initValues))
            return null;

        Object value = initValues.get(name);
        if (value == null)
            return null;

        return value.toString();
    }

    /**
     * Implements ContentProvider#onCreate().
     * {@inheritDoc}
     */
    @Override
    public boolean onCreate() {

        // check null
        Context context = getContext();
        if (DebugAssert.checkNull(context)) {
            return false;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (DebugAssert.checkNull(prefs)) {
            return false;
        }

        // Defaults are initialized before the listener is registered; a missing context or
        // preferences returns false earlier and registers nothing.
        PreferenceInitializer.initialize(getContext());

        prefs.registerOnSharedPreferenceChangeListener(this);

        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The same MIME type is returned for every URI.
        return "vnd.lgime.cursor.item/vnd.lgime.setting";
    }

    /**
     * Overrides
     * {@link SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(SharedPreferences, String)}.
     * On preference change, it notifies observers of {@link #contentUri} with the key appended,
     * or logs an error if the provider is not found.
     *
     * @param p {@link SharedPreferences} instance being changed.
     * @param key {@link String} preference key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences p, String key) {

        //Check context
        Context context = getContext();
        if (DebugAssert.checkNull(context)) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        if (DebugAssert.checkNull(resolver)) {
            return;
        }

        // Example: a change to "boolean_sound_feedback" notifies contentUri with
        // "/boolean_sound_feedback" appended, but only when the provider's authority resolves;
        // otherwise the change is only logged.
        if (Prefs.isProviderAvailable(context, contentUri.getAuthority()))
            resolver.notifyChange(Uri.withAppendedPath(contentUri, key), null);
        else
            Log.e("PreferenceProvider", "Not found provider: " + contentUri.getAuthority());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are not supported; null is returned and nothing is stored.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // The uri, projection and sort arguments are ignored; the selection is the key, and the
        // single row holds null when the key is missing.
        MatrixCursor valueCursor = new MatrixCursor(PreferenceProvider.projection);
        valueCursor.addRow(new String[] { getPreferenceValue(selection) });

        return valueCursor;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsAffected = 0;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        //validate input arguments
        if (DebugAssert.checkNull(prefs)
            || DebugAssert.checkNull(values)
            || DebugAssert.checkEmpty(selection)) {
            // Missing preferences, missing values or an empty key report 0 rows.
            return rowsAffected;
        }

        SharedPreferences.Editor prefsEditor = prefs.edit();

        // Only the "value" entry is read; other entries in values are ignored.
        Object value = values.get("value");

        //types of values are String, Integer and Boolean
        if (value instanceof Boolean) {
            prefsEditor.putBoolean(selection, (boolean)value);
        } else if (value instanceof Integer) {
            prefsEditor.putInt(selection, (int)value);
        } else if (value instanceof String)  {
            prefsEditor.putString(selection, (String)value);
        } else {
            // Any other type is reported and not stored, yet apply still runs and 1 is returned,
            // as for every call that passes validation.
            DebugAssert.reportIllegalArgument();
        }

        prefsEditor.apply();

        rowsAffected = 1;

        return rowsAffected;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletion is not supported; this always returns 0.
        return 0;
    }
}
