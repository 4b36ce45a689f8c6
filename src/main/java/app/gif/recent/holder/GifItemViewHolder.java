/*
 * Holds one GIF grid cell. It loads the tiny GIF rendition into an image view behind a progress
 * spinner, sizes the cell from the GIF's aspect ratio, and shares the bound GIF when tapped. When
 * no height is cached, the adapter calls bindResult before bindGif. bindResult registers a
 * PreDrawSizeListener that reports the measured size to the listener field. bindGif stores the
 * Result that onGifClicked later passes to the adapter's share.
 */
package app.gif.recent.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.search.listener.GifSelectListener;
import app.gif.recent.RecentGifAdapter;
import app.search.view.SearchView2;

import com.lge.ime.R;
import com.ixdarex.android.core.loader.GlideTaskParams;
import com.ixdarex.android.core.loader.gif.GifLoader;
import com.ixdarex.android.core.model.impl.MediaCollection;
import com.ixdarex.android.core.model.impl.Result;
import com.ixdarex.android.core.util.AbstractListUtils;
import com.ixdarex.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

public class GifItemViewHolder<CTX extends SearchView2> extends StaggeredGridLayoutItemViewHolder<CTX> {
    private final ImageView image;
    /**
     * Package-visible so ProgressHidingLoadListener can hide it once loading ends.
     */
    final ProgressBar progressBar;
    private RecentGifAdapter adapter;
    /**
     * GIF last bound by bindGif; read on click, and null until the first bind.
     */
    private Result result;
    /**
     * Package-visible so PreDrawSizeListener can report measured sizes; set only through
     * setListener.
     */
    GifSelectListener listener;

    public GifItemViewHolder(View itemView,
                             CTX context,
                             RecentGifAdapter adapter) {
        super(itemView, context);
        this.adapter = adapter;
        this.image = (ImageView) itemView.findViewById(R.id.gdi_iv_image);
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.gdi_pb_loading);
        itemView.setOnClickListener(new GifItemClickListener(this));
    }

    public void bindGif(Result tenorGif) {
        if (null == tenorGif || !hasContext()) {
            return;
        }

        Context context = getContext();
        if (null == context) {
            return;
        }
        // Stored before the media check, so a GIF with no media is still shared when tapped even
        // though no image loads.
        result = tenorGif;

        if (AbstractListUtils.isEmpty(tenorGif.getMedias())) {
            return;
        }
        // The spinner stays visible until ProgressHidingLoadListener hides it on success or
        // failure.
        progressBar.setVisibility(View.VISIBLE);

        String gifUrl = tenorGif.getMedias().get(0).get("GIF_TINY").getUrl();

        if (image != null) {
            Resources res = context.getResources();
            if (res != null) {
                image.setContentDescription(res.getString(R.string.sp_search_gif));
            }
        }

        GlideTaskParams params = new GlideTaskParams<>(image, gifUrl);
        params.setPlaceholder(tenorGif.getPlaceholderColorHex());
        params.setListener(new ProgressHidingLoadListener(this, getWeakRef()));
        GifLoader.loadGif(context, params);
    }

    public void setListener(GifSelectListener gifSelectedListener) {
        listener = gifSelectedListener;
    }

    /**
     * Returns false, and registers nothing, when the result is null or the holder has no context.
     */
    public boolean bindResult(Result gifResult, int scaleType) {
        if (gifResult == null || !hasContext()) {
            return false;
        }

        addSizeListener(itemView, gifResult, scaleType);
        return true;
    }

    private void addSizeListener(View itemView, Result result, int scaleType) {
        // Expects a GIF_TINY entry in the first media collection; like bindGif, an empty media list
        // registers nothing.
        if (AbstractListUtils.isEmpty(result.getMedias())) {
            return;
        }
        MediaCollection collection = result.getMedias().get(0);
        float aspectRatio = collection.get("GIF_TINY").getAspectRatio();
        itemView.getViewTreeObserver().addOnPreDrawListener(new PreDrawSizeListener(this,
                itemView, scaleType, aspectRatio, result));
    }

    final void onGifClicked() {
        if (!hasContext()) {
            return;
        }

        // Reads the field once into a local before the null check and the share call.
        Result result = this.result;
        if (null == result) {
            return;
        }
        adapter.share(result);
    }
}
