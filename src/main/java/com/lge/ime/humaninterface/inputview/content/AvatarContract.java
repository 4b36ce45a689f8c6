/*
 * Holds the content URIs and column projections used to read avatar rows and production rows from
 * an external content provider.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.net.Uri;
import android.provider.BaseColumns;

public class AvatarContract {

    public static Uri AVATAR_URI = Uri
            .parse("content://com.arcsoft.content.provider.avatarcontentprovider/avatar");

    public static Uri PRODUCTION_URI = Uri
            .parse("content://com.arcsoft.content.provider.avatarcontentprovider/production");

    /**
     * When passed as a query projection, a cursor's column indexes follow this array order, so _ID
     * is index 0 and timestamp is index 6.
     */
    public static final String[] AVATAR_COLUMNS = new String[] {
            BaseColumns._ID,
            "name",
            "category",
            "thumbnail",
            "config",
            "model",
            "timestamp"
    };

    public static final String[] STREAM_COLUMNS = new String[] {
            BaseColumns._ID,
            "avatar_id",
            "category",
            "stream_file",
            "timestamp"
    };
}
