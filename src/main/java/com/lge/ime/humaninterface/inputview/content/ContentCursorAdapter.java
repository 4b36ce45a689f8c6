/*
 * A cursor adapter base class whose hooks for binding, clicks, recycling, selection and cache
 * release are empty or return fixed values. Subclasses override only the hooks they need; the rest
 * keep these defaults.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ResourceCursorAdapter;

import java.util.List;

public class ContentCursorAdapter extends ResourceCursorAdapter
    implements AbsListView.RecyclerListener, View.OnClickListener {

    public ContentCursorAdapter(Context context, int layout, Cursor c, boolean autoRequery) {
        super(context, layout, c, autoRequery);
    }

    public void recycleView(View view, int position) {
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public void onClick(View v) {

    }

    public void clearCache() {

    }

    public void release() {

    }

    public void setSelectionMode(boolean isSelection) {

    }

    @Override
    public void onMovedToScrapHeap(View view) {

    }

    /**
     * By default the adapter never reports selection mode, because setSelectionMode ignores its
     * argument.
     */
    public boolean isSelectionMode() {
        return false;
    }

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    public List<Uri> getSelectedUris() {
        return null;
    }

    public int getSelectedCount() {
        return 0;
    }

    public void onItemBound(ContentItemHolder holder) {
    }


}
