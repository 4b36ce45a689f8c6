// Stand-in for the native engine's image holder com.arcsoft.arcsoftjni.ArcSoftOffscreen (read by the native engine).
package com.arcsoft.arcsoftjni;

/**
 * An image for the animal-avatar engine: size, pixel format (2050 = NV21), data and plane pitches.
 */
public class ArcSoftOffscreen {
    private final int width;
    private final int height;
    private final int format;
    private final byte[] data;
    private final int[] pitch = new int[4];

    public ArcSoftOffscreen(int width, int height, int format, byte[] data) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.data = data;
        pitch[0] = pitch[1] = width;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFormat() {
        return format;
    }

    public byte[] getData() {
        return data;
    }

    public void setPitch(int p0, int p1, int p2, int p3) {
        pitch[0] = p0;
        pitch[1] = p1;
        pitch[2] = p2;
        pitch[3] = p3;
    }

    public int[] getPitch() {
        return pitch;
    }
}
