/*
 * Contract for objects that produce an image cursor plus a URI for each row, with a default
 * six-column image projection shared by the implementations.
 */
package com.lge.ime.humaninterface.inputview.content.c;

import android.database.Cursor;
import android.net.Uri;

public interface CursorSource {

    /**
     * Interface fields are implicitly public static final; the in-memory cursors fill their rows
     * in this column order.
     */
    final static String[] PROJECTION = new String[] {
            android.provider.MediaStore.Images.ImageColumns._ID,
            android.provider.MediaStore.Images.ImageColumns.ORIENTATION,
            android.provider.MediaStore.Images.ImageColumns.SIZE,
            android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME,
            android.provider.MediaStore.Images.ImageColumns.MIME_TYPE,
            android.provider.MediaStore.Images.ImageColumns.DATA
    };

    public Uri getUri();

    public Uri getItemUri(long id, String text);

    public String getSelection();

    public String getSortOrder();

    public Cursor getCursor();

}
