/*
 * An in-memory ContentProvider for tests that keeps rows per URI path in a map of lists. Queries
 * return every row of the path, projected into a MatrixCursor. Inserts append a row with a 1-based
 * _id and notify observers; deletes clear the whole path and notify; updates change nothing.
 * register builds the provider under a given authority and adds its ProviderInfo to the package
 * manager shadow so the authority resolves. Selection, selection arguments and sort order are
 * ignored throughout.
 */
package com.lge.ime.util.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for a system provider (user dictionary, contacts) in tests: rows per path, kept in memory,
 * with change notification. Registered with the resolver and the package manager.
 */
public class TableProvider extends ContentProvider {
    /**
     * Keyed by URI path only, so two URIs with the same path under different authorities share one
     * table.
     */
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    public static TableProvider register(Context context, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.name = TableProvider.class.getName();
        info.packageName = context.getPackageName();
        // create(info) attaches the provider to the resolver under info.authority.
        TableProvider provider = Robolectric.buildContentProvider(TableProvider.class).create(info).get();
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        return provider;
    }

    /** Adds a row without a change notification (data present before anyone looks). */
    public void put(Uri uri, ContentValues values) {
        // A copy is stored, so later changes to the caller's values do not alter the row.
        rows(uri).add(new ContentValues(values));
    }

    private List<ContentValues> rows(Uri uri) {
        // The first access to a path creates an empty list, so a query on an unknown path gives an
        // empty cursor rather than null.
        return tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Columns come only from the projection, so callers must pass a non-null projection.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows(uri)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A projected column missing from the row gives a null cell.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = rows(uri);
        ContentValues row = new ContentValues(values);
        // The id is set from the size before the add; for example, the third insert gets _id 3,
        // and the returned URI ends in 3 as well. After a delete the ids start again at 1.
        row.put("_id", rows.size() + 1);
        rows.add(row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> rows = rows(uri);
        // Counts and clears every row of the path, whatever the selection.
        int count = rows.size();
        rows.clear();
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Always 0, and no row changes or notification happens.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
