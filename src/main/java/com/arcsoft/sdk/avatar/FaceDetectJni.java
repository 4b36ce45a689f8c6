package com.arcsoft.sdk.avatar;

import android.media.Image;

import com.arcsoft.sdk.util.ASVLOFFSCREEN;
import com.arcsoft.sdk.util.LogUtil;

import java.nio.ByteBuffer;

public class FaceDetectJni {

    public final int MAX_FACE_NUM = 1;
    /**
     * Uses AvatarJni's name, so this class logs under the same tag.
     */
    private String TAG = AvatarJni.class.getSimpleName();
    private LogUtil mLogUtil = new LogUtil(TAG);
    private long mOutlineEngine = 0;

    static {
        System.loadLibrary("mpbase");
        System.loadLibrary("ArcSoftHumanAvatar");
        System.loadLibrary("arcsoft_human_avatar");
        System.loadLibrary("arcsoft_human_avatar_jni");
    }

    public FaceDetectJni () {

    }

    /**
     * Returns null for a null image or one with fewer than three planes, and process then passes
     * that null to native code. Y is rowStride times height bytes and VU is half that; a rowStride
     * of 1280 and height of 720 give 921600 and 460800. With interleaved chroma (pixel stride 2)
     * plane 2's bytes go into VU; planar chroma is interleaved into VU with Y's row stride.
     */
    private ASVLOFFSCREEN buildNV21(Image image) {
        if (image == null) return null;
        int nWidth = image.getWidth();
        int nHeight = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        if (planes.length < 3) return null;
        Image.Plane yPlane = planes[0];
        Image.Plane uPlane = planes[1];
        Image.Plane vPlane = planes[2];
        //先读取pixelStride,再读取rowStride
        int nPixelStride = uPlane.getPixelStride();
        int nRowStride = yPlane.getRowStride();
        byte[] Y = new byte[nRowStride * image.getHeight()];
        byte[] VU = new byte[Y.length >> 1];

        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        yBuffer.get(Y, 0, yBuffer.remaining());
        if (nPixelStride == 1) {
            ByteBuffer uBuffer = uPlane.getBuffer();
            int nChromaRowStride = uPlane.getRowStride();
            for (int row = 0; row < nHeight / 2; row++) {
                for (int col = 0; col < nWidth / 2; col++) {
                    VU[row * nRowStride + col * 2] = vBuffer.get(row * nChromaRowStride + col);
                    VU[row * nRowStride + col * 2 + 1] = uBuffer.get(row * nChromaRowStride + col);
                }
            }
        } else {
            vBuffer.get(VU, 0, vBuffer.remaining());
        }

        // Row stride of every plane, passed as the pitches of the result; interleaved from planar
        // chroma, VU has Y's.
        int[] nPitch = new int[planes.length];
        for (int i = 0; i < planes.length; i++) {
            nPitch[i] = (nPixelStride == 1 && i > 0) ? nRowStride : planes[i].getRowStride();
        }

        return new ASVLOFFSCREEN(Y,VU,nPitch,nWidth,nHeight);
    }

    /**
     * Returns only a status code; no Java code in this class assigns mOutlineEngine, so it stays
     * 0.
     */
    public int init(String szDefaultOutlinePath, int nMask) {
        return nativeInit(szDefaultOutlinePath, nMask);
    }

    public int process(Image src, ArcFace arcFace, boolean isMirror) {
        ASVLOFFSCREEN offscreen = buildNV21(src);
        return nativeProcess(mOutlineEngine, offscreen, arcFace, isMirror);
    }

    public int process(ASVLOFFSCREEN src, ArcFace arcFace, boolean isMirror) {
        return nativeProcess(mOutlineEngine, src, arcFace, isMirror);
    }

    public int uninit() {
        return nativeRelease(mOutlineEngine);
    }

    private native int nativeInit(String szFilePath, int mask);

    private native int nativeProcess(long jEngine, ASVLOFFSCREEN src, ArcFace arcFace, boolean isMirror);

    private native int nativeRelease(long jEngine);

    public static final class ArcFace {
        public int faceNum;
        public float[] facePitch;
        public float[] faceRoll;
        public float[] faceRaw;
    }
}
