/*
 * Loads the gif panel's next page as the user scrolls its list down, reading the panel's mode,
 * layout manager and search query and setting its loadingMore flag.
 */
package com.lge.ime.humaninterface.inputview.gifpanel;

import android.support.v7.widget.RecyclerView;

import com.ixdarex.android.core.util.AbstractLayoutManagerUtils;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    final GifSearchPanel panel;

    LoadMoreScrollListener(GifSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        // Only downward scrolls count, and modes 0, 3 and 4 never load more.
        if (0 < dy
                && 4 != panel.mode
                && 3 != panel.mode
                && 0 != panel.mode) {
            int count = view.getLayoutManager().getItemCount();
            int last = AbstractLayoutManagerUtils.findLastVisibleItemPosition(panel.layoutManager);
            // With span 4 and 40 items, a last visible position of 28 gives 28 + 12 = 40, which
            // triggers a load.
            int span = AbstractLayoutManagerUtils.getSpanCount(view.getLayoutManager());
            // Request the next page once the end of the list is within three rows
            if (!panel.loadingMore && count <= last + 3*span) {
                // Set before the request so later scroll events skip loading while the flag stays
                // set.
                panel.loadingMore = true;
                // Mode 2 pages the trending list, and any other mode that reaches here pages the
                // current search query.
                if (2 == panel.mode) {
                    panel.loadTrending(true);
                } else {
                    panel.search(panel.searchQuery, true);
                }
            }
        }
    }
}
