package com.arcsoft.content.provider;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * A entrance to the AvatarContentProvider, which provides the table names,
 * column names, scripts and Uris used to access its data.
 * 
 */
public class AvatarProfile {

    /**
     * The interface used to get the columns in the avatar table.
     * 
     */
    public interface AvatarColumns extends BaseColumns {
        /**
         * The avatar table name.
         */
        public static final String TABLE_NAME = "avatar";

        /**
         * The avatar name.
         */
        public static final String NAME = "name";

        /**
         * The category of the avatar.
         */
        public static final String CATEGORY = "category";

        /**
         * Thumbnail of the avatar. Its a byte array, and you can use
         * <code>BitmapFactory.decodeByteArray()</code> to transform it to an
         * android Bitmap.
         */
        public static final String THUMBNAIL = "thumbnail";
        /**
         * The customized config of the avatar.
         */
        public static final String CONFIG = "config";

        /**
         * The model of the avatar, stored as a byte array.
         */
        public static final String CONTENT = "model";
        /**
         * The current time.
         */
        public static final String TIMESTAMP = "timestamp";

        /**
         * SQL script to create the avatar table.
         */
        public static final String CRETAE_TABLE_SCRIPT = "create table if not exists avatar(_id integer primary key autoincrement "
                + ",name text "
                + ",category integer "
                + ",thumbnail blob "
                + ",config text "
                + ",model blob "
                + ",timestamp integer );";

        /**
         * SQL script to create a trigger to auto clear relative production in
         * the production table when an avatar entry is deleted.
         */
        public static final String CREATE_DELETE_TRIGGER_SCRIPT = "create trigger delete_prod after delete on "
                + TABLE_NAME
                + " for each row "
                + "begin "
                + "   delete from "
                + ProductionColumns.TABLE_NAME
                + " where "
                + ProductionColumns.AVATAR_ID
                + " = old."
                + _ID + " ;" + "end;";

        /**
         * SQL script to create a trigger to auto clear relative production in
         * the production table when an avatar entry is updated.
         */
        public static final String CREATE_UPDATE_TRIGGER_SCRIPT = "create trigger update_prod before update on "
                + TABLE_NAME
                + " for each row "
                + "begin "
                + "   delete from "
                + ProductionColumns.TABLE_NAME
                + " where "
                + ProductionColumns.AVATAR_ID
                + "=old."
                + _ID
                + ";"
                + "end; ";
    }

    /**
     * The interface used to get the columns in the production table.
     */
    public interface ProductionColumns extends BaseColumns {
        /**
         * The production table name.
         */
        public static final String TABLE_NAME = "production";
        /**
         * Avatar's id in the database.
         */
        public static final String AVATAR_ID = "avatar_id";
        /**
         * The category of the production.
         */
        public static final String CATEGORY = "category";

        /**
         * A stream of the avatar production.
         */
        public static final String STREAM = "stream_file";
        /**
         * The current time.
         */
        public static final String TIMESTAMP = "timestamp";

        /**
         * SQL script to create the production table
         */
        public static final String CREATE_AVATAR_PROC_TABLE_SCRIPT = "create table if not exists "
                + TABLE_NAME
                + "("
                + _ID
                + " integer primary key autoincrement "
                + ","
                + AVATAR_ID
                + " integer ,"
                + CATEGORY
                + " integer ,"
                + STREAM
                + " blob ,"
                + TIMESTAMP
                + " integer ,"
                + "foreign key(avatar_id)references avatar(_id));";

    }

    /**
     * File name the helper opens in the app's database directory.
     */
    public static final String DATABASE_NAME = "_arc_avatar.db";
    /**
     * Raising this runs onUpgrade on an existing database instead of onCreate, so the creation
     * scripts in TABLES_AND_TRIGGERS are not rerun there.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Must spell the same authority as AUTHORITY, because uris built from it are matched against
     * AUTHORITY in the provider's UriMatcher.
     */
    protected static final String CONTENT_AUTHORITY_SLASH = "content://"
            + "com.arcsoft.content.provider.avatarcontentprovider" + "/";

    /**
     * The UriMatcher keys every pattern on this value, so uris with any other authority match
     * nothing.
     */
    public static final String AUTHORITY = "com.arcsoft.content.provider.avatarcontentprovider";
    protected static final String AVATAR_PATH = "avatar";
    protected static final String AVATAR_PROC_PATH = "production";
    /**
     * In UriMatcher patterns "#" matches one numeric segment, so "avatar/abc" matches no code.
     */
    protected static final String AVATAR_PATH_ID = "avatar/#";
    protected static final String AVATAR_PROC_PATH_ID = "production/#";

    /**
     * These are the switch labels in the provider, so the four values must stay distinct.
     */
    protected static final int URI_CODE_AVATAR = 1;
    protected static final int URI_CODE_AVATAR_ID = 2;
    protected static final int URI_CODE_AVATAR_PRODUCTION = 3;
    protected static final int URI_CODE_AVATAR_PRODUCTION_ID = 4;

    /**
     * The dir types describe the collection uris and the item types a single row, following the
     * Android cursor MIME convention.
     */
    protected static final String URI_TYPE_AVATAR = "vnd.android.cursor.dir/vnd.avatar.avatar";
    protected static final String URI_TYPE_AVATAR_ID = "vnd.android.cursor.item/vnd.avatar.avatar.id";
    protected static final String URI_TYPE_AVATAR_PRODUCTION = "vnd.android.cursor.dir/vnd.avatar.avatar.production";
    protected static final String URI_TYPE_AVATAR_PRODUCTION_ID = "vnd.android.cursor.item/vnd.avatar.avatar.production.id";

    /**
     * Used to get the avatar table in the local database.
     * 
     * @see {@link AvatarProfile}.<code>getContentUri(path)</code> to get the
     *      proper Uri for the table you want to operate
     */
    public static final Uri AVATAR_URI = getContentUri(AVATAR_PATH);

    /**
     * Used to get the production table in the local database.
     * 
     * @see {@link AvatarProfile}.<code>getContentUri(path)</code> to get the
     *      proper Uri for the table you want to operate
     */
    public static final Uri AVATAR_PRODUCTION_URI = getContentUri(AVATAR_PROC_PATH);

    /**
     * Get the Uri about the data you need.
     * 
     * @param path
     *            use {@link AvatarProfile} static field to get your desired
     *            <code>path</code>
     * @param id
     * @see {@link AvatarColumns._ID} or {@link ProductionColumns._ID}
     * @return the {@link Uri} about the data you need.
     */
    public static Uri getContentUri(String path, int id) {
        return Uri.parse(CONTENT_AUTHORITY_SLASH + path + "/" + id);
    }

    /**
     * Use to get the uri related to the AvatarColumns with the id provided.
     * 
     * @param id
     *            the {@link AvatarColumns._ID}
     * @return The uri related to avatar table with the id, built by appending
     *         the id to {@link #AVATAR_URI}.
     */
    public static Uri buildAvatarRowUri(long id) {
        // The result matches URI_CODE_AVATAR_ID, so the provider limits the operation to that _id.
        return ContentUris.withAppendedId(AVATAR_URI, id);
    }

    /**
     * Use to get the uri related to the production table with the id provided.
     * 
     * @param id
     *            the {@link ProductionColumns._ID}
     * @return The uri related to the given id in the production table, built
     *         by appending the id to {@link #AVATAR_PRODUCTION_URI}.
     */
    public static Uri buildProductionRowUri(long id) {
        // The result matches URI_CODE_AVATAR_PRODUCTION_ID, so the provider limits the operation
        // to that _id.
        return ContentUris.withAppendedId(AVATAR_PRODUCTION_URI, id);
    }

    /**
     * Get the Uri about the data you need.
     * 
     * @param path
     *            use {@link AvatarProfile} static field to get your desired
     *            <code>path</code>
     * @see {@link AvatarColumns._ID} or {@link ProductionColumns._ID}
     * @return the {@link Uri} about the data you need.
     */
    public static Uri getContentUri(String path) {
        // No id is appended, so with AVATAR_PATH or AVATAR_PROC_PATH the result matches a
        // collection code. Both parts are compile-time constants, so AVATAR_URI and
        // AVATAR_PRODUCTION_URI are ready during static initialisation.
        return Uri.parse(CONTENT_AUTHORITY_SLASH + path);
    }
}
