package com.ixdarex.android.core.model.impl;

/**
 * One rendition of a GIF (e.g. GIF_TINY): where to fetch it and its size.
 */
public class Media extends Image {

    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Width over height; 1 when the height is unknown.
     */
    public float getAspectRatio() {
        return getHeight() > 0 ? (float) getWidth() / getHeight() : 1f;
    }
}
