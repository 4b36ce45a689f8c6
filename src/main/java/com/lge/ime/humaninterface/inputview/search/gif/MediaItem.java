/*
 * Turns one MediaStore cursor row into a content uri for that image by appending the row's id to
 * the external images uri; the row's file path is also read and kept.
 */
package com.lge.ime.humaninterface.inputview.search.gif;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

class MediaItem {
    private Uri uri;
    private String path;

    public MediaItem(Cursor cursor) {
        // Index 0 is the _ID column of GifAdapter's projection and index 5 its DATA column; the id
        // is read as an int and widened to long.
        int id = cursor.getInt(0);
        this.uri = ContentUris.withAppendedId(this.getBaseUri(), (long) id);
        this.path = cursor.getString(5);
    }

    private Uri getBaseUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    public Uri getUri() {
        return this.uri;
    }
}
