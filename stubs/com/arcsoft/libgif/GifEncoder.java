// Stand-in for the native GIF encoder com.arcsoft.libgif.GifEncoder (libgif), which can't be had: it encodes nothing.
package com.arcsoft.libgif;

/**
 * Keeps the encoder's calls: init, one encode per frame, release. No file is written.
 */
public class GifEncoder {
    private String path;
    private int frames;

    public int init(int width, int height, int intervalMs, String path) {
        this.path = path;
        frames = 0;
        return width > 0 && height > 0 && path != null ? 0 : 2;
    }

    public int encode(ArcBuffer frame, boolean isLast) {
        if (path == null || frame == null) {
            return 5;
        }
        frames++;
        return 0;
    }

    public int getFrameCount() {
        return frames;
    }

    public void release() {
        path = null;
    }
}
