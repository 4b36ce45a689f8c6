/*
 * Commits the GIF bound to a grid cell when its image is tapped, passing the holder's current uri
 * with the GIF MIME type to the panel callback; a holder that was never bound is ignored.
 */
package com.lge.ime.humaninterface.inputview.search.gif;

import android.view.View;

class GifClickListener implements View.OnClickListener {

    final GifAdapter.GifViewHolder holder;
    final GifAdapter adapter;

    GifClickListener(GifAdapter.GifViewHolder holder, GifAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.uri != null) {
            this.holder.listener.commitGif(this.holder.uri, "image/gif");
        }
    }
}
