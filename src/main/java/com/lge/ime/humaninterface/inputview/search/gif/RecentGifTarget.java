/*
 * Glide target for one recent-GIF cell. The base class draws the result into the ImageView, and
 * both the success and the failure callback then hide the progress bar that RecentGifAdapter made
 * visible at bind time. The holder must be a RecentGifAdapter.RecentGifViewHolder, otherwise the
 * cast throws ClassCastException.
 */
package com.lge.ime.humaninterface.inputview.search.gif;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

class RecentGifTarget extends DrawableImageViewTarget {

    final RecentGifAdapter adapter;
    final RecyclerView.ViewHolder holder;

    RecentGifTarget(RecentGifAdapter adapter, ImageView imageView, RecyclerView.ViewHolder holder) {
        super(imageView);
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // super runs first so the base class sets any error drawable before the spinner is hidden.
        super.onLoadFailed(errorDrawable);
        RecentGifAdapter.RecentGifViewHolder gifViewHolder = (RecentGifAdapter.RecentGifViewHolder) this.holder;
        ProgressBar progressBar = gifViewHolder.getProgressBar();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        super.onResourceReady(drawable, transition);
        RecentGifAdapter.RecentGifViewHolder gifViewHolder = (RecentGifAdapter.RecentGifViewHolder) this.holder;
        ProgressBar progressBar = gifViewHolder.getProgressBar();
        progressBar.setVisibility(View.GONE);
    }
}
