/*
 * Runs the owner's getCursor query off the UI thread, then hands the result to applyCursor in
 * onPostExecute on the UI thread. On the first load it creates the adapter and installs it on the
 * grid; after that it swaps the new cursor into the existing adapter. It then clears the grid
 * cache, rebinds the current category, refreshes the adapter and passes the owner's cursor count
 * to updateCount.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.database.Cursor;
import android.os.AsyncTask;

// this class handles the background query.
class CursorLoadTask extends AsyncTask<Void, Void, Cursor> {
    final BaseContentView owner;

    CursorLoadTask(BaseContentView owner) {
        this.owner = owner;
    }

    @Override
    protected Cursor doInBackground(Void... unused) {
        return owner.getCursor();
    }

    /**
     * If gridView is null, no adapter is created or swapped, but an adapter that already exists is
     * still rebound and notified, and the count is still updated.
     */
    protected void applyCursor(Cursor cursor) {
        if (owner.gridView != null) {
            // The grid's own adapter decides which path runs, so createAdapter runs only while the
            // grid has none.
            if (owner.gridView.getAdapter() == null) {
                owner.contentAdapter = owner.createAdapter(cursor, owner.getCategoryType());
                owner.gridView.setAdapter(owner.contentAdapter);
                owner.gridView.setRecyclerListener(owner.contentAdapter);
            } else {
                if (owner.contentAdapter != null) {
                    owner.contentAdapter.changeCursor(cursor);
                }
            }
            // clear cache
            owner.clearCache(owner.gridView);
        }

        if (owner.contentAdapter != null) {
            owner.contentAdapter.onItemBound(owner.currentCategory);
            owner.contentAdapter.notifyDataSetChanged();
        }

        owner.updateCount(owner.getCursorCount());
    }

    @Override
    protected void onPostExecute(Cursor result) {
        super.onPostExecute(result);
        applyCursor(result);
    }
}
