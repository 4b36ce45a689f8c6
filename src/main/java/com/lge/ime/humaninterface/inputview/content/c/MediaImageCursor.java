/*
 * Queries external media store images, filtered by the selection that ImeFeatures builds from the
 * context, with the highest _id first.
 */
package com.lge.ime.humaninterface.inputview.content.c;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.ime.util.ImeFeatures;

public class MediaImageCursor extends BaseCursor {

    public MediaImageCursor(Context context) {
        super(context);
    }

    @Override
    public Uri getItemUri(long id, String data) {
        // Each row's URI is the external images URI with its numeric _id appended.
        return ContentUris.withAppendedId(getUri(), id);
    }

    @Override
    public String getSelection() {
        return ImeFeatures.buildMyEmojiQuery(context);
    }

    @Override
    public Uri getUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String getSortOrder() {
        return MediaStore.Images.Media._ID + " DESC";
    }

}
