/*
 * Handles taps on recent-GIF cells the same way GifClickListener does: a bound holder's uri is
 * committed to the panel callback as image/gif, and an unbound holder is ignored.
 */
package com.lge.ime.humaninterface.inputview.search.gif;

import android.view.View;

class RecentGifClickListener implements View.OnClickListener {

    final RecentGifAdapter.RecentGifViewHolder holder;

    RecentGifClickListener(RecentGifAdapter.RecentGifViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.uri != null) {
            this.holder.listener.commitGif(this.holder.uri, "image/gif");
        }
    }
}
