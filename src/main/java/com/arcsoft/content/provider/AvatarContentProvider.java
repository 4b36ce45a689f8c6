/*
 * Exposes the avatar and production SQLite tables to other components through the ContentProvider
 * API. A static UriMatcher maps four URI shapes, each table and each table followed by a numeric
 * row id, to integer codes. Every CRUD method switches on that code to pick a table, and for
 * row-id forms calls rebuildSelection to add an _id condition. onCreate must run first, because it
 * builds mDbHelper, which all other methods dereference. Writes call notifyChange, and query
 * registers its cursor on the same uri so observers learn of those changes.
 */
package com.arcsoft.content.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.arcsoft.content.provider.AvatarProfile.AvatarColumns;
import com.arcsoft.content.provider.AvatarProfile.ProductionColumns;

/**
 * ContentProvider backed by a local database holding the avatar table and the
 * production table.
 * 
 */
public class AvatarContentProvider extends ContentProvider {

    /**
     * Log tag.
     */
    private static final String TAG = "AvatarContentProvider";

    /**
     * The initialization of the table create script and the trigger create
     * script.
     */
    private static final TableInfo[] TABLES_AND_TRIGGERS = new TableInfo[] {
            new TableInfo(AvatarColumns.CRETAE_TABLE_SCRIPT),
            new TableInfo(ProductionColumns.CREATE_AVATAR_PROC_TABLE_SCRIPT),
            new TableInfo(TableInfo.TABLE_TYPE_TRIGGER,
                    AvatarColumns.CREATE_DELETE_TRIGGER_SCRIPT),
            new TableInfo(TableInfo.TABLE_TYPE_TRIGGER,
                    AvatarColumns.CREATE_UPDATE_TRIGGER_SCRIPT), };

    /**
     * Initialization of the UriMatcher.
     */
    private static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {

        // The "#" in the *_ID paths matches only a numeric last segment; any other uri yields
        // NO_MATCH, which no switch below handles, so it falls through every case.
        mUriMatcher.addURI(AvatarProfile.AUTHORITY, AvatarProfile.AVATAR_PATH,
                AvatarProfile.URI_CODE_AVATAR);

        mUriMatcher.addURI(AvatarProfile.AUTHORITY,
                AvatarProfile.AVATAR_PATH_ID,
                AvatarProfile.URI_CODE_AVATAR_ID);

        mUriMatcher.addURI(AvatarProfile.AUTHORITY,
                AvatarProfile.AVATAR_PROC_PATH,
                AvatarProfile.URI_CODE_AVATAR_PRODUCTION);

        mUriMatcher.addURI(AvatarProfile.AUTHORITY,
                AvatarProfile.AVATAR_PROC_PATH_ID,
                AvatarProfile.URI_CODE_AVATAR_PRODUCTION_ID);

    }

    /**
     * AvatarSQLiteOpenHelper is a customize SQLiteOpenHelper.
     */
    private AvatarSQLiteOpenHelper mDbHelper;

    /**
     * Sort clause ordering rows by _id from highest to lowest.
     */
    private final String DEFAULT_AVATAR_ORDER_BY = AvatarColumns._ID + " desc";

    private final String DEFAULT_AVATAR_PROC_ORDER_BY = ProductionColumns._ID
            + " desc";

    public AvatarContentProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Stays -1 when the uri matches no code, so callers can tell an unknown uri from a delete
        // that removed 0 rows.
        int count = -1;

        switch (mUriMatcher.match(uri)) {

        case AvatarProfile.URI_CODE_AVATAR:
            // The delete_prod trigger on the avatar table also removes each production row whose
            // avatar_id equals a deleted avatar's _id.
            count = db.delete(AvatarColumns.TABLE_NAME, selection,
                    selectionArgs);
            break;

        case AvatarProfile.URI_CODE_AVATAR_ID:

            // Example: for .../avatar/7 with selection "name = ?" the clause becomes "_id = 7 and
            // ( name = ? )"; selectionArgs pass through unchanged because the id is inlined, not
            // bound.
            count = db.delete(AvatarColumns.TABLE_NAME,
                    rebuildSelection(uri, AvatarColumns._ID, selection),
                    selectionArgs);
            break;

        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION:
            count = db.delete(ProductionColumns.TABLE_NAME, selection,
                    selectionArgs);
            break;

        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION_ID:

            count = db.delete(ProductionColumns.TABLE_NAME,
                    rebuildSelection(uri, ProductionColumns._ID, selection),
                    selectionArgs);

            break;
        }

        // Runs whether count is positive, 0 or -1, so observers of this uri are told of a change
        // even when nothing was removed.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Remains null for a uri that matches none of the four codes.
        String type = null;

        switch (mUriMatcher.match(uri)) {
        case AvatarProfile.URI_CODE_AVATAR:
            type = AvatarProfile.URI_TYPE_AVATAR;
            break;

        case AvatarProfile.URI_CODE_AVATAR_ID:
            type = AvatarProfile.URI_TYPE_AVATAR_ID;
            break;

        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION:
            type = AvatarProfile.URI_TYPE_AVATAR_PRODUCTION;
            break;

        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION_ID:
            type = AvatarProfile.URI_TYPE_AVATAR_PRODUCTION_ID;
            break;
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        long rowId = -1;

        switch (mUriMatcher.match(uri)) {
        case AvatarProfile.URI_CODE_AVATAR:
            rowId = db.insert(AvatarColumns.TABLE_NAME, null, values);
            break;

        // Row-id uris are rejected because the tables assign new ids through autoincrement.
        case AvatarProfile.URI_CODE_AVATAR_ID:
        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION_ID:
            throw new IllegalArgumentException("Unknown uri:" + uri
                    + " to call insert(...)");

        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION:
            rowId = db.insert(ProductionColumns.TABLE_NAME, null, values);
            break;
        }

        // rowId is still -1 both when db.insert fails and when the uri matched no code, so one
        // check covers both cases.
        if (-1 == rowId) {
            throw new IllegalArgumentException("Unknown uri :" + uri
                    + " or illegal values :" + values);
        }

        // Example: inserting through .../avatar and getting row id 12 returns .../avatar/12, and
        // the notification targets that row uri.
        Uri insertedUri = ContentUris.withAppendedId(uri, rowId);

        getContext().getContentResolver().notifyChange(insertedUri, null);

        return insertedUri;
    }

    @Override
    public boolean onCreate() {
        // when the Provider is created, also creates the AvatarSQLiteOpenHelper
        // , which initializes the database.
        mDbHelper = new AvatarSQLiteOpenHelper(this.getContext(),
                AvatarProfile.DATABASE_NAME, AvatarProfile.DATABASE_VERSION,
                TABLES_AND_TRIGGERS);

        // Only the helper is built here; SQLiteOpenHelper opens or creates the database file on
        // the first getWritableDatabase or getReadableDatabase call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // Stays null for an unmatched uri, which is then returned to the caller as is.
        Cursor cursor = null;

        switch (mUriMatcher.match(uri)) {
        case AvatarProfile.URI_CODE_AVATAR:
            cursor = db.query(AvatarColumns.TABLE_NAME, projection, selection,
                    selectionArgs, null, null, sortOrder);
            break;

        case AvatarProfile.URI_CODE_AVATAR_ID:
            cursor = db.query(AvatarColumns.TABLE_NAME, projection,
                    rebuildSelection(uri, AvatarColumns._ID, selection),
                    selectionArgs, null, null, sortOrder);
            break;

        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION:
            cursor = db.query(ProductionColumns.TABLE_NAME, projection,
                    selection, selectionArgs, null, null, sortOrder);
            break;

        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION_ID:
            cursor = db
                    .query(ProductionColumns.TABLE_NAME, projection,
                            rebuildSelection(uri, ProductionColumns._ID,
                                    selection), selectionArgs, null, null,
                            sortOrder);
            break;
        }

        if (cursor != null) {
            // Binding the cursor to the request uri lets notifyChange calls from insert, update
            // and delete on that uri reach the cursor's observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    /**
     * Combines the id taken from the uri with the original selection.
     * Subclasses can override this method to build the selection they need.
     * 
     * @param uri
     * @param idClolumn
     * @param oriSelection
     * @return the new selection
     */
    protected String rebuildSelection(Uri uri, String idClolumn,
            String oriSelection) {
        // The UriMatcher "#" pattern has already ensured the last segment is numeric before this
        // parse is reached.
        long id = ContentUris.parseId(uri);

        String strId = id + "";
        String strCombineAnd = null;
        String strCombineOri = null;

        strCombineAnd = idClolumn + " = " + strId;

        // Wrapping the caller's clause in parentheses keeps an OR inside it from bypassing the id
        // test, so "a or b" becomes "_id = 7 and ( a or b )"; a null or empty selection gives just
        // "_id = 7".
        if (!TextUtils.isEmpty(oriSelection)) {
            strCombineOri = " and ( " + oriSelection + " )";
        } else {
            strCombineOri = "";
        }

        return strCombineAnd + strCombineOri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // Updates to avatar rows fire the update_prod trigger, which deletes the production rows
        // tied to each updated avatar's old _id before the row changes.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // As in delete, -1 is returned only when the uri matches none of the four codes.
        int count = -1;

        switch (mUriMatcher.match(uri)) {
        case AvatarProfile.URI_CODE_AVATAR:
            count = db.update(AvatarColumns.TABLE_NAME, values, selection,
                    selectionArgs);
            break;

        case AvatarProfile.URI_CODE_AVATAR_ID:
            count = db.update(AvatarColumns.TABLE_NAME, values,
                    rebuildSelection(uri, AvatarColumns._ID, selection),
                    selectionArgs);
            break;

        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION:
            count = db.update(ProductionColumns.TABLE_NAME, values, selection,
                    selectionArgs);
            break;

        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION_ID:
            count = db.update(ProductionColumns.TABLE_NAME, values,
                    rebuildSelection(uri, ProductionColumns._ID, selection),
                    selectionArgs);
            break;
        }

        // Notifies on the request uri regardless of how many rows changed, including the -1
        // unmatched case.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

}
