/*
 * Queries the content provider named by the given authority, with the shared image projection, no
 * filter and highest _id first, and maps each row's data value to a URI under that same authority.
 */
package com.lge.ime.humaninterface.inputview.content.c;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class AuthorityCursor extends BaseCursor {

    private final String authority;

    public AuthorityCursor(Context context, String authority) {
        super(context);
        this.authority = authority;
    }

    @Override
    public Uri getItemUri(long id, String data) {
        return Uri.parse("content://" + authority + File.separator + data);
    }

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }

    @Override
    public Uri getUri() {
        return Uri.parse("content://" + authority);
    }

    @Override
    public String getSortOrder() {
        return android.provider.MediaStore.Images.ImageColumns._ID + " DESC";
    }

    @Override
    public String getSelection() {
        return null;
    }
}
