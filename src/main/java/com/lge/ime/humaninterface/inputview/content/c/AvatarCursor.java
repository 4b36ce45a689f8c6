/*
 * Queries the avatar stream provider for the rows of one avatar id, using the contract's column
 * list, ordered by ascending timestamp; it gives no per-item URI, so getItemUri always returns
 * null.
 */
package com.lge.ime.humaninterface.inputview.content.c;

import android.content.Context;
import android.net.Uri;

import com.lge.ime.humaninterface.inputview.content.AvatarContract;

public class AvatarCursor extends BaseCursor {

    private int avatarId;

    public AvatarCursor(Context context, int avatarId) {
        super(context);
        this.avatarId = avatarId;
    }

    private int getAvatarId() {
        return avatarId;
    }

    @Override
    public String getSelection() {
        // The int is appended as a bare number, so 5 gives "avatar_id = 5".
        return "avatar_id = " + getAvatarId();
    }

    @Override
    public String[] getProjection() {
        return AvatarContract.STREAM_COLUMNS;
    }

    @Override
    public Uri getUri() {
        return AvatarContract.PRODUCTION_URI;
    }

    @Override
    public Uri getItemUri(long id, String text) {
        return null;
    }

    @Override
    public String getSortOrder() {
        return "timestamp";
    }
}
