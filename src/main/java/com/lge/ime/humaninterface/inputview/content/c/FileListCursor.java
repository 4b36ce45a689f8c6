/*
 * Turns a list of file names kept under the app's private files directory into an in-memory cursor
 * shaped like an image query. It maps each name to a shareable URI through a FileProvider
 * authority. No provider is queried, so getUri, getSelection and getSortOrder return null, and
 * getCursor is overridden to build rows directly from the list.
 */
package com.lge.ime.humaninterface.inputview.content.c;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

public class FileListCursor extends BaseCursor {

    private List<String> fileNames;
    private final String authority;
    private String directory;

    public FileListCursor(Context context, List<String> fileNames, String authority, String directory) {
        super(context);
        this.fileNames = fileNames;
        this.authority = authority;
        this.directory = directory;
    }

    private String getDirectory() {
        return directory;
    }

    private String getAuthority() {
        return authority;
    }

    @Override
    public Uri getItemUri(long id, String data) {
        // Names resolve against filesDir/directory, so directory "stickers" and name "a.png" give
        // filesDir/stickers/a.png. FileProvider throws IllegalArgumentException if that path lies
        // outside the paths configured for the authority.
        File root = new File(context.getFilesDir(), getDirectory());
        return FileProvider.getUriForFile(context, getAuthority(), new File(root, data));
    }

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }

    @Override
    public Cursor getCursor() {
        // Returns null when the list or context is missing; an empty list yields a cursor with
        // columns but no rows.
        if (fileNames != null && context != null) {
            String PROJECTION[] = getProjection();
            if (PROJECTION == null)
                return null;
            int count = fileNames.size();
            MatrixCursor cursor = new MatrixCursor(PROJECTION);
            for (int i = 0; i < count; i++) {
                String data = fileNames.get(i);
                // Null entries are skipped, so the row count can be smaller than the list size.
                if (data == null)
                    continue;

                int nn = 0;
                // The check is case-sensitive: "a.gif" is typed image/gif, while "a.GIF" and every
                // other name fall back to image/png.
                boolean isGif = data.endsWith(".gif");
                Object[] columns = new Object[PROJECTION.length];
                // Fill only the requested columns, in projection order
                for (String column : PROJECTION) {
                    if (android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME.equals(column)) {
                        columns[nn++] = data;
                    } else if (android.provider.MediaStore.Images.ImageColumns.SIZE.equals(column)) {
                        // Size is not read from disk and is always reported as 0.
                        columns[nn++] = 0;
                    } else if (android.provider.MediaStore.Images.ImageColumns.DATA.equals(column)) {
                        columns[nn++] = data;
                    } else if (android.provider.MediaStore.Images.ImageColumns._ID.equals(column)) {
                        // Rows carry no real id; _id is always -1.
                        columns[nn++] = -1;
                    } else if (android.provider.MediaStore.Images.ImageColumns.ORIENTATION.equals(column)) {
                        columns[nn++] = 0;
                    } else if (android.provider.MediaStore.Images.ImageColumns.MIME_TYPE.equals(column)) {
                        columns[nn++] = isGif ? "image/gif" : "image/png";
                    }
                }
                cursor.addRow(columns);
            }
            return cursor;
        }
        return null;
    }

    @Override
    public String getSortOrder() {
        return null;
    }

    @Override
    public String getSelection() {
        return null;
    }
}
