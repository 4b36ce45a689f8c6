package com.lge.ime.humaninterface.inputview.search.gif;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import b.a.a.f.a.c_2;
import b.a.a.f.b.b_2;

/**
 * Hides the recent item's loading indicator whether the load succeeds or fails.
 */
class RecentGifTarget extends c_2 {

    final RecentGifAdapter adapter;
    final RecyclerView.ViewHolder holder;

    RecentGifTarget(RecentGifAdapter adapter, ImageView imageView, RecyclerView.ViewHolder holder) {
        super(imageView);
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // holder must be a RecentGifViewHolder, which is the only type this adapter creates.
        RecentGifAdapter.RecentGifViewHolder gifViewHolder = (RecentGifAdapter.RecentGifViewHolder) this.holder;
        ProgressBar progressBar = gifViewHolder.getProgressBar();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResourceReady(Drawable drawable, b_2<? super Drawable> transition) {
        super.onResourceReady(drawable, transition);
        RecentGifAdapter.RecentGifViewHolder gifViewHolder = (RecentGifAdapter.RecentGifViewHolder) this.holder;
        ProgressBar progressBar = gifViewHolder.getProgressBar();
        progressBar.setVisibility(View.GONE);
    }
}
