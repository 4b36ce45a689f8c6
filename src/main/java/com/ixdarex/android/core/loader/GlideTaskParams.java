package com.ixdarex.android.core.loader;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixdarex.android.core.model.impl.Image;

/**
 * What one Glide load needs: the target, the path, retries, the listener and a placeholder.
 */
public class GlideTaskParams<T extends ImageView> {

    private final T target;
    private final String path;
    private Image media;
    private int currentRetry;
    private int maxRetry = 3;
    private boolean thumbnail;
    private float thumbnailMultiplier = 0.1f;
    private ContentLoaderTaskListener<T> listener;

    public GlideTaskParams(T target, String path) {
        this.target = target;
        this.path = path;
    }

    public T getTarget() {
        return target;
    }

    public String getPath() {
        return path;
    }

    /**
     * The size to load at; null loads at the target's size.
     */
    public Image getMedia() {
        return media;
    }

    public int getCurrentRetry() {
        return currentRetry;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public void incrementCurrentRetry() {
        currentRetry++;
    }

    public boolean isThumbnail() {
        return thumbnail;
    }

    public float getThumbnailMultiplier() {
        return thumbnailMultiplier;
    }

    public ContentLoaderTaskListener<T> getListener() {
        return listener;
    }

    public void setListener(ContentLoaderTaskListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Shows the GIF's colour (e.g. "#3a5f7d") behind the target until and while it loads. A
     * missing or malformed colour leaves the target as it is.
     */
    public void setPlaceholder(String colorHex) {
        if (target == null || TextUtils.isEmpty(colorHex)) {
            return;
        }
        try {
            target.setBackgroundColor(Color.parseColor(colorHex));
        } catch (IllegalArgumentException ignored) {
        }
    }
}
