package com.arcsoft.sdk.util;

/**
 * An image handed to the engines: NV21 as a Y plane and an interleaved VU plane (or both in one
 * buffer), or RGBA in one plane. Pitches are the row strides in bytes, one per plane.
 */
public class ASVLOFFSCREEN {
    public static final int ASVL_PAF_RGB32_R8G8B8A8 = 773;
    public static final int ASVL_PAF_NV21 = 2050;

    public int u32PixelArrayFormat;
    public int i32Width;
    public int i32Height;
    public int[] pi32Pitch;
    public byte[][] ppu8Plane;

    /** NV21 with separate Y and VU planes. */
    public ASVLOFFSCREEN(byte[] y, byte[] vu, int[] pitch, int width, int height) {
        u32PixelArrayFormat = ASVL_PAF_NV21;
        i32Width = width;
        i32Height = height;
        pi32Pitch = pitch;
        ppu8Plane = new byte[][] {y, vu};
    }

    /** RGBA, four bytes a pixel. */
    public ASVLOFFSCREEN(int width, int height, byte[] rgba) {
        u32PixelArrayFormat = ASVL_PAF_RGB32_R8G8B8A8;
        i32Width = width;
        i32Height = height;
        pi32Pitch = new int[] {width * 4};
        ppu8Plane = new byte[][] {rgba};
    }

    /** NV21 in one buffer: the Y rows, then the VU rows, all with the same pitch. */
    public ASVLOFFSCREEN(byte[] data, int pitch, int width, int height, boolean singleBuffer) {
        u32PixelArrayFormat = ASVL_PAF_NV21;
        i32Width = width;
        i32Height = height;
        pi32Pitch = new int[] {pitch, pitch};
        ppu8Plane = new byte[][] {data};
    }

    public int getWidth() {
        return i32Width;
    }

    public int getHeight() {
        return i32Height;
    }

    public int[] getRowStride() {
        return pi32Pitch;
    }

    /** The first plane: Y (with VU after it for a single buffer) or the RGBA pixels. */
    public byte[] getYData() {
        return ppu8Plane[0];
    }

    /** The VU plane of a two-plane NV21 image, else null. */
    public byte[] getVUData() {
        return ppu8Plane.length > 1 ? ppu8Plane[1] : null;
    }
}
