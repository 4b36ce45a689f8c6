/*
 * Reports the backup size through a content provider's update call: each update recomputes the
 * on-disk size and returns it in kilobytes as the row count. The other provider operations return
 * null or 0.
 */
package com.lge.ime.setting.lgbackup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class BackupSizeUpdateProvider extends ContentProvider {
    private static final String LOG_TAG = BackupSizeUpdateProvider.class.getSimpleName();

    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * Returns the total backup size in KB, at least 1.
     */
    @Override
    public int update(Uri uri, ContentValues values, String whereClause, String[] selectionArgs) {
        final long totalsize = BackupSizeCalculator.calculateBackupSize(getContext());
        Log.d(LOG_TAG, "Total Size for LG Backup : "+totalsize);
        // Integer division rounds down and the max keeps the result at 1 or more, so 500 bytes
        // reports 1 and 3000 bytes reports 2.
        return Math.max((int)(totalsize / 1024), 1);
    }

    @Override
    public String getType(Uri uri) { return null; }
    @Override
    public Cursor query(Uri uri,String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0; }

}
