/*
 * Takes a still image of an Avatar by rendering it into an offscreen framebuffer and reading the
 * pixels back as RGBA bytes. doSnapshot creates and binds the framebuffer, renders and reads the
 * pixels, passes the result to the callback on the same thread, then unbinds and frees the
 * framebuffer. In thumbnail mode the alpha channel is rewritten before the result is built. The
 * caller must hold a current GL context.
 */
package com.arcsoft.sdk.avatar;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import com.arcsoft.sdk.gl.FBOUtil;
import com.arcsoft.sdk.util.ASVLOFFSCREEN;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StilImageSnapshot {

    private static final String TAG = "ArcSoft_"+StilImageSnapshot.class.getSimpleName();

    public interface SnapshotCallback{

        void onSnapshot(ASVLOFFSCREEN result);
    }

    private FBOUtil mFbo;

    private Avatar mAvatar;

    private ASVLOFFSCREEN mResultOffscreen = null;

    private boolean mIsThumbnail;

    public StilImageSnapshot(Avatar avatar){
        mAvatar = avatar;
        mFbo = new FBOUtil();
        mIsThumbnail = false;
    }

    public StilImageSnapshot(Avatar avatar, boolean isThumbnail){
        mAvatar = avatar;
        mFbo = new FBOUtil();
        mIsThumbnail = isThumbnail;
    }

    private void drawToFramebuffer(int width, int height){
        int[] viewport = new int[4];
        // The viewport is saved here and restored after the read, so the caller's on-screen
        // viewport is left unchanged.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES30.glViewport(0, 0, width, height);
        mAvatar.doRender(true);
        // Waits for rendering to finish so that glReadPixels sees the complete frame.
        GLES30.glFinish();
        byte[] buf = new byte[width * height * 4];
        ByteBuffer byteBuf = ByteBuffer.wrap(buf);
        byteBuf.order(ByteOrder.nativeOrder());
        GLES30.glReadPixels(0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, byteBuf);
        GLES30.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);

        byte[] tmpBuffer = byteBuf.array();

        if(mIsThumbnail) {
            fixThumbnailAlpha(tmpBuffer, width, height);
        }

        mResultOffscreen = new ASVLOFFSCREEN(width, height, tmpBuffer);
    }

    private boolean isBlackColor( byte i, int threshold){
        int temp = i;
        // Converts the signed byte to 0..255, e.g. -96 becomes 160, which still counts as dark at
        // the 160 threshold.
        if(i < 0){
            temp = 256 + i;
        }

        if(temp<=threshold){
            return true;
        }else{
            return false;
        }
    }

    private byte[] fixThumbnailAlpha(byte[] buf, int width, int height){
        byte[] result = buf;
        // i steps over the alpha byte of each RGBA pixel; a pixel keeps its alpha when the alpha
        // is 0 or when R, G and B are all at or below 160, and every other pixel is made fully
        // opaque.
        for (int i = 3; i < width*height*4; i += 4) {
            if(buf[i]==0){
                continue;
            }

            if(isBlackColor(buf[i-1], 160) && isBlackColor(buf[i-2], 160) && isBlackColor(buf[i-3], 160)){
                continue;
            }

            buf[i] = (byte)0xFF;
        }
        return result;
    }

    public int doSnapshot(int width, int height, SnapshotCallback callback){
        if(mAvatar == null){
            Log.e(TAG, "initFramebuffer input error, mAvatar = null");
            return 5;
        }

        if(width <= 0 || height <= 0 || callback == null){
            return 2;
        }

        mFbo.initFramebuff(width, height);
        mFbo.bindFramebuff();
        drawToFramebuffer(width, height);
        // The callback runs synchronously while the framebuffer is still bound, before it is
        // unbound and freed.
        callback.onSnapshot(mResultOffscreen);
        mFbo.unBindFramebuff();
        mFbo.uninitFramebuff();
        return 0;
    }
}
