/*
 * ViewHolder for a staggered-grid cell that resolves its Context from the weakly held owner
 * through ContextOwner on every call, so it can return null later. It can also fix the cell's
 * height in pixels.
 */
package com.ixdarex.android.core.widget.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixdarex.android.core.widget.ContextOwner;

import java.lang.ref.WeakReference;

/**
 * Holder of a staggered-grid cell, holding its owner (a Context or a view) weakly.
 */
public class StaggeredGridLayoutItemViewHolder<CTX> extends RecyclerView.ViewHolder {

    private final WeakReference<CTX> weakRef;

    public StaggeredGridLayoutItemViewHolder(View itemView, CTX context) {
        super(itemView);
        weakRef = new WeakReference<>(context);
    }

    public boolean hasContext() {
        // False once the owner is collected, or when it is neither a Context nor an IBaseView.
        return getContext() != null;
    }

    public Context getContext() {
        return ContextOwner.getContext(weakRef);
    }

    public WeakReference<CTX> getWeakRef() {
        return weakRef;
    }

    public void setHeightInPixel(int height) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            // A cell without layout params gets full width and the given height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        // Setting the params again makes the view lay out with the new height.
        itemView.setLayoutParams(params);
    }
}
