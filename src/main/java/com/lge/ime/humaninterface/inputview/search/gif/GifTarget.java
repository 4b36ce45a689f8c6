/*
 * Glide target for one grid cell: the base class draws the loaded drawable into the cell's
 * ImageView, and this class then hides that cell's progress bar whether the load succeeded or
 * failed. The stored holder is cast to GifAdapter.GifViewHolder, which is the only holder type
 * GifAdapter passes in.
 */
package com.lge.ime.humaninterface.inputview.search.gif;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

class GifTarget extends DrawableImageViewTarget {

    final GifAdapter adapter;
    final RecyclerView.ViewHolder holder;

    GifTarget(GifAdapter adapter, ImageView imageView, RecyclerView.ViewHolder holder) {
        super(imageView);
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // super runs first so the base class applies the error drawable. The spinner is hidden on
        // failure as well, so a failed load does not leave it running.
        super.onLoadFailed(errorDrawable);
        GifAdapter.GifViewHolder gifViewHolder = (GifAdapter.GifViewHolder) this.holder;
        ProgressBar progressBar = gifViewHolder.getProgressBar();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        super.onResourceReady(drawable, transition);
        GifAdapter.GifViewHolder gifViewHolder = (GifAdapter.GifViewHolder) this.holder;
        ProgressBar progressBar = gifViewHolder.getProgressBar();
        progressBar.setVisibility(View.GONE);
    }
}
