package com.ixdarex.android.core.model.impl;

/**
 * Pixel size of an image rendition.
 */
public class Image {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
