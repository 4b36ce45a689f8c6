/*
 * Sizes a GIF cell once, just before it is drawn, from its measured size and the GIF's aspect
 * ratio, then reports the new size to the holder's listener.
 */
package app.gif.recent.holder;

import android.view.View;
import android.view.ViewGroup;

import app.ui.predraw.ViewPreDrawListener;

import com.ixdarex.android.core.model.impl.Result;

class PreDrawSizeListener extends ViewPreDrawListener<View> {
    final GifItemViewHolder owner;
    final int dimension;
    final float aspectRatio;
    final Result result;

    PreDrawSizeListener(GifItemViewHolder holder,
                        View itemView,
                        int scaleType,
                        float aspectRatio,
                        Result result) {
        super(itemView);
        this.owner = holder;
        this.dimension = scaleType;
        this.aspectRatio = aspectRatio;
        this.result = result;
    }

    @Override
    public boolean onViewReady(View rootView) {
        // Unregisters first, so the resize happens only once per registration.
        rootView.getViewTreeObserver().removeOnPreDrawListener(PreDrawSizeListener.this);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();

        // 1: the height follows the width; 0: the width follows the height
        if (dimension == 1) {
            // For example, a measured width of 300 with aspect ratio 1.5 gives a height of
            // round(200.0) = 200.
            params.height = Math.round(rootView.getMeasuredWidth() / aspectRatio);
        }
        if (dimension == 0) {
            params.width = Math.round(rootView.getMeasuredHeight() * aspectRatio);
        }

        // The listener is told before the new layout params are applied.
        if (owner.listener != null) {
            owner.listener.onGifSelected(result.getId(), params.width, params.height, dimension);
        }
        rootView.setLayoutParams(params);

        return true;
    }
}
