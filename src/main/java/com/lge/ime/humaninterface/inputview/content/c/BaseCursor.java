/*
 * Holds the context and runs the shared query for the cursor sources. getCursor asks the subclass
 * for URI, projection, selection and sort order, then passes them to the content resolver with no
 * selection arguments. Subclasses that need no provider query replace getCursor instead.
 */
package com.lge.ime.humaninterface.inputview.content.c;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

abstract class BaseCursor implements CursorSource {

    private static final String TAG = "a";

    protected Context context;

    public BaseCursor(Context context) {
        this.context = context;
    }

    /**
     * Defaults to the six-column image projection; subclasses can return their own column list.
     */
    public String[] getProjection() {
        return PROJECTION;
    }

    @Override
    public Cursor getCursor() {
        // Stays null when the context or resolver is missing or any step throws, so callers must
        // handle a null cursor.
        Cursor cursor = null;
        try {
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null) {
                    Uri uri = getUri();
                    String[] projection = getProjection();
                    String selection = getSelection();
                    String sortOrder = getSortOrder();
                    cursor = resolver.query(uri, projection, selection, null, sortOrder);
                    StringBuilder sb = new StringBuilder();
                    sb.append("uri:").append(uri.getPath()).append("\n");
                    sb.append("projection:").append(projection.toString()).append("\n");
                    sb.append("selection:").append(selection).append("\n");
                    sb.append("sortOrder:").append(sortOrder).append("\n");
                    sb.append("count:").append(cursor != null ? cursor.getCount() : 0).append("\n");
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed rather than propagated.
            Log.e(TAG, e.getMessage());
        }
        return cursor;
    }
}
