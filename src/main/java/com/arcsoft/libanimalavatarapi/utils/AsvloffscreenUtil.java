package com.arcsoft.libanimalavatarapi.utils;

import android.media.Image;

import com.arcsoft.sdk.util.ASVLOFFSCREEN;

import java.nio.ByteBuffer;

/**
 * Converts camera images to engine images.
 */
public class AsvloffscreenUtil {

    /**
     * Copies a YUV_420_888 image into one NV21 buffer: the Y rows, then V and U interleaved, both
     * with the Y row stride as pitch. Throws IllegalStateException when the image is closed.
     */
    public static ASVLOFFSCREEN buildNV21SingleBuffer(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        int pitch = planes[0].getRowStride();
        byte[] data = new byte[pitch * height * 3 / 2];
        ByteBuffer y = planes[0].getBuffer();
        y.get(data, 0, Math.min(pitch * height, y.remaining()));
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int pixelStride = planes[1].getPixelStride();
        int uvStride = planes[1].getRowStride();
        int offset = pitch * height;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int src = row * uvStride + col * pixelStride;
                int dst = offset + row * pitch + col * 2;
                if (src < v.limit() && src < u.limit()) {
                    data[dst] = v.get(src);
                    data[dst + 1] = u.get(src);
                }
            }
        }
        return new ASVLOFFSCREEN(data, pitch, width, height, true);
    }
}
