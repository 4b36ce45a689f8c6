package com.arcsoft.avatarapilibrary.avatarapi;

import android.opengl.GLES20;

import com.arcsoft.sdk.gl.FBOUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Renders the avatar once into an off-screen framebuffer and reads it back as RGBA, bottom row
 * first. Runs on the GL thread.
 */
public class AvatarSnapShot {

    public interface AvatarCaptureCallback {
        void onCaptureResult(ByteBuffer buffer);
    }

    private final LGAvatarAPI mApi;

    public AvatarSnapShot(LGAvatarAPI api) {
        mApi = api;
    }

    /** Returns 5 without an engine, 2 for a bad size or no callback, else the render result. */
    public int doSnapshot(int width, int height, AvatarCaptureCallback callback) {
        if (mApi == null) {
            return 5;
        }
        if (width <= 0 || height <= 0 || callback == null) {
            return 2;
        }
        FBOUtil fbo = new FBOUtil();
        fbo.initFramebuff(width, height);
        fbo.bindFramebuff();
        int res = mApi.startRender(false);
        GLES20.glFinish();
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        fbo.unBindFramebuff();
        fbo.uninitFramebuff();
        if (res == 0) {
            buffer.rewind();
            callback.onCaptureResult(buffer);
        }
        return res;
    }
}
