/*
 * Returns the images named by a list of ids, in list order, from two sources. Ids ending in ".png"
 * are looked up in the emoticon asset provider, and every other id is matched against the external
 * media store by _id. getCursor runs one query per id and copies each result row into a single
 * in-memory cursor. getSelection and getSortOrder express the whole list as one IN clause and a
 * CASE ordering.
 */
package com.lge.ime.humaninterface.inputview.content.c;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

public class IdListCursor extends BaseCursor {

    private List<String> ids;
    public static final Uri EXTERNAL_URI = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public IdListCursor(Context context, List<String> ids) {
        super(context);
        this.ids = ids;
    }

    private String getIdSelection(String id) {
        return android.provider.MediaStore.Images.ImageColumns._ID + " IN('" + id + "')";
    }

    @Override
    public String getSelection() {
        // Each id is quoted and joined with commas, so ["7","3"] gives _id IN('7','3'); a null
        // list gives a null selection.
        if (ids != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(android.provider.MediaStore.Images.ImageColumns._ID);
            sb.append(" IN(");
            String id;
            int size = ids.size();
            for (int nn = 0; nn < size;) {
                sb.append("'");
                id = ids.get(nn);
                sb.append(id);
                sb.append("'");
                nn++;
                if (nn < size) {
                    sb.append(",");
                }
            }
            sb.append(")");
            return sb.toString();
        }
        return null;
    }

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }

    @Override
    public Cursor getCursor() {
        if (ids != null && context != null) {
            int count = ids.size();
            // MatrixCursor.addRow throws IllegalArgumentException if a copied row's length differs
            // from this projection's length.
            MatrixCursor mcursor = new MatrixCursor(getProjection());
            for (int i = 0; i < count; i++) {
                String id = ids.get(i);
                Cursor c = null;
                // ".png" entries are bundled emoticons served by the asset provider
                if (id != null && id.endsWith(".png")) {
                    Uri uri = Uri.parse("content://com.lge.ime.emoticon.default/" + id);
                    c = context.getContentResolver()
                            .query(uri, getProjection(), null, null, null);
                } else {
                    c = context.getContentResolver().query(getUri(),
                            getProjection(), getIdSelection(id), null,
                            MediaStore.Images.Media._ID + " DESC");
                }
                if (c != null) {
                    int columnCount = c.getColumnCount();
                    while (c.moveToNext()) {
                        Object[] rowData = new Object[columnCount];
                        for (int n = 0; n < columnCount; n++) {
                            // The per-field type picks the getter, so numbers, strings and blobs
                            // keep their stored types in the copy.
                            int type = c.getType(n);
                            if (type == Cursor.FIELD_TYPE_BLOB) {
                                rowData[n] = c.getBlob(n);
                            } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                                rowData[n] = c.getDouble(n);
                            } else if (type == Cursor.FIELD_TYPE_INTEGER) {
                                rowData[n] = c.getLong(n);
                            } else if (type == Cursor.FIELD_TYPE_STRING) {
                                rowData[n] = c.getString(n);
                            } else if (type == Cursor.FIELD_TYPE_NULL) {
                                rowData[n] = null;
                            }
                        }
                        mcursor.addRow(rowData);
                    }
                    // Each source cursor is closed once its rows are copied; the returned cursor
                    // holds its own copies.
                    c.close();
                }
            }
            return mcursor;
        }
        return null;
    }

    @Override
    public Uri getUri() {
        return EXTERNAL_URI;
    }

    @Override
    public String getSortOrder() {
        // Maps each id to its 1-based list position, so ["7","3"] gives "CASE _id  WHEN 7 THEN 1
        // WHEN 3 THEN 2 END", and ordering by it follows the list. Ids are inserted here unquoted.
        StringBuilder sb = new StringBuilder();
        sb.append("CASE _id  ");
        if (ids != null) {
            int size = ids.size();
            int nn = 0;
            while (nn < size) {
                sb.append("WHEN ");
                sb.append(ids.get(nn));
                sb.append(" THEN ");
                sb.append(++nn);
                if (nn < size) {
                    sb.append(" ");
                }
            }
            sb.append(" END");
            return sb.toString();
        }
        return null;
    }

    @Override
    public Uri getItemUri(long id, String data) {
        // Media store rows have positive ids and map to the external images URI with the id
        // appended. Asset provider rows carry _id -1, so they map to the emoticon authority with
        // the data path appended, for example .../emoticon_default/a.png.
        if (id > 0) {
            return ContentUris.withAppendedId(getUri(), id);
        } else {
            return Uri.parse("content://com.lge.ime.emoticon.default" + File.separator + data);
        }
    }
}
