package com.arcsoft.avatarapilibrary.avatarapi;

import android.content.Context;
import android.database.Cursor;
import android.media.Image;
import android.net.Uri;

import com.arcsoft.content.provider.AvatarProfile;
import com.arcsoft.sdk.util.ASVLOFFSCREEN;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;

/**
 * Camera frame conversion and access to saved avatar projects.
 */
public class AvatarUtil {

    /** Splits an NV21 frame of width x height into its Y and VU planes. */
    public static ASVLOFFSCREEN buildNV21(byte[] nv21, int width, int height) {
        int ySize = width * height;
        byte[] y = new byte[ySize];
        byte[] vu = new byte[ySize / 2];
        System.arraycopy(nv21, 0, y, 0, ySize);
        System.arraycopy(nv21, ySize, vu, 0, Math.min(vu.length, nv21.length - ySize));
        return new ASVLOFFSCREEN(y, vu, new int[] {width, width}, width, height);
    }

    /**
     * Copies a YUV_420_888 camera image: plane 0 as Y and plane 2, which on NV21-backed cameras
     * holds V and U interleaved, as VU. Planar chroma (pixel stride 1) is interleaved into VU with
     * Y's row stride. Throws IllegalStateException when the image is closed.
     */
    public static ASVLOFFSCREEN buildNV21(Image image) {
        Image.Plane[] planes = image.getPlanes();
        int rowStride = planes[0].getRowStride();
        byte[] y = new byte[rowStride * image.getHeight()];
        byte[] vu = new byte[y.length >> 1];
        ByteBuffer yBuffer = planes[0].getBuffer();
        yBuffer.get(y, 0, Math.min(y.length, yBuffer.remaining()));
        boolean planar = planes.length > 2 && planes[1].getPixelStride() == 1;
        if (planar) {
            ByteBuffer vBuffer = planes[2].getBuffer();
            ByteBuffer uBuffer = planes[1].getBuffer();
            int chromaRowStride = planes[1].getRowStride();
            for (int row = 0; row < image.getHeight() / 2; row++) {
                for (int col = 0; col < image.getWidth() / 2; col++) {
                    vu[row * rowStride + col * 2] = vBuffer.get(row * chromaRowStride + col);
                    vu[row * rowStride + col * 2 + 1] = uBuffer.get(row * chromaRowStride + col);
                }
            }
        } else if (planes.length > 2) {
            ByteBuffer vBuffer = planes[2].getBuffer();
            vBuffer.get(vu, 0, Math.min(vu.length, vBuffer.remaining()));
        }
        int[] pitch = new int[planes.length];
        for (int i = 0; i < planes.length; i++) {
            pitch[i] = (planar && i > 0) ? rowStride : planes[i].getRowStride();
        }
        return new ASVLOFFSCREEN(y, vu, pitch, image.getWidth(), image.getHeight());
    }

    /** The zipped project (the model column) of the avatar row at uri, or null. */
    public static ByteArrayInputStream getAvatarProjectContentStream(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (Cursor c = context.getContentResolver().query(uri,
                new String[] {AvatarProfile.AvatarColumns.CONTENT}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return new ByteArrayInputStream(c.getBlob(0));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
