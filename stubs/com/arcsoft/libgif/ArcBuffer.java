// Stand-in for com.arcsoft.libgif.ArcBuffer, the frame holder of the native GIF encoder (libgif).
package com.arcsoft.libgif;

/**
 * One frame for the GIF encoder: size, pixel format (773 = RGBA) and pixels.
 */
public class ArcBuffer {
    public final int width;
    public final int height;
    public final int format;
    public final byte[] data;

    public ArcBuffer(int width, int height, int format, byte[] data) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.data = data;
    }
}
