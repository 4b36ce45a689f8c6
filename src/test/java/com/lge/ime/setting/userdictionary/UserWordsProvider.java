/*
 * Serves the user dictionary authority from one in-memory SQLite table named words, so the screen
 * and UserDictionaryAccess read and write real rows in tests. install builds a provider registered
 * under UserDictionary.AUTHORITY, and each build starts with a new, empty database. Query, insert,
 * delete and update pass selection, arguments and sort order straight to SQLite whatever the URI;
 * insert and delete also notify the URI's content observers.
 */
package com.lge.ime.setting.userdictionary;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.UserDictionary;

import org.robolectric.Robolectric;

/**
 * Test host only: the system user dictionary (UserDictionary.Words), which a bare host lacks, as
 * an in-memory SQLite table that honours selections and sort order.
 */
public class UserWordsProvider extends ContentProvider {
    /**
     * Created in onCreate; the words live only as long as this provider.
     */
    private SQLiteDatabase db;

    public static UserWordsProvider install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = UserDictionary.AUTHORITY;
        return Robolectric.buildContentProvider(UserWordsProvider.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        // Passing null opens a database with no file behind it.
        db = SQLiteDatabase.create(null);
        // Columns follow UserDictionary.Words; _id INTEGER PRIMARY KEY is the rowid, so insert
        // returns it as the new row's id.
        db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, word TEXT, frequency INTEGER,"
                + " locale TEXT, appid INTEGER, shortcut TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The URI is ignored; projection, selection, arguments and sortOrder go to SQLite as
        // given.
        return db.query("words", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns -1 when the insert fails, and the returned URI then ends in -1.
        long id = db.insert("words", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = db.delete("words", selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Unlike insert and delete, update sends no change notification.
        return db.update("words", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
