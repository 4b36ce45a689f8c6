/*
 * Renders offscreen into a texture: initFramebuff builds a colour texture and a 16-bit depth
 * renderbuffer and joins them in a framebuffer. bindFramebuff or bindFramebuffWithoutClear then
 * sends drawing there at the buffer's own size, and unBindFramebuff puts back what bind saved.
 * getTextureId lets the result be sampled elsewhere. Every call needs the owning GL context
 * current on the calling thread. Each bind should be followed by one unbind, because a second bind
 * overwrites the saved framebuffer and viewport.
 */
package com.arcsoft.sdk.gl;

import android.opengl.GLES20;

/**
 * A framebuffer with an RGBA colour texture and a depth buffer. bind saves the framebuffer and
 * viewport in use and unbind restores them.
 */
public class FBOUtil {
    private int[] mFramebuffer = new int[1];
    private int[] mDepth = new int[1];
    private TextureHelper mTexture;
    private int mWidth;
    private int mHeight;
    private final int[] mPrevFbo = new int[1];
    private final int[] mPrevViewport = new int[4];

    /** Returns 0, or the framebuffer status when it is not complete. */
    public int initFramebuff(int width, int height) {
        // Frees any objects from an earlier call, so calling this again with a new size replaces
        // the buffers instead of adding to them.
        uninitFramebuff();
        mWidth = width;
        mHeight = height;
        mTexture = new TextureHelper();
        mTexture.initTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture.getTextureId());
        // Null data allocates width x height RGBA storage whose contents stay undefined until
        // something is drawn.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glGenRenderbuffers(1, mDepth, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mDepth[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glGenFramebuffers(1, mFramebuffer, 0);
        // The binding in use is saved here and restored after the status check, so setting up
        // leaves the caller's framebuffer bound.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mPrevFbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTexture.getTextureId(), 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER, mDepth[0]);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mPrevFbo[0]);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        // When the framebuffer is not complete, the objects stay allocated until uninitFramebuff
        // or the next init.
        return status == GLES20.GL_FRAMEBUFFER_COMPLETE ? 0 : status;
    }

    /** Binds and clears to transparent. */
    public void bindFramebuff() {
        bindFramebuffWithoutClear();
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public void bindFramebuffWithoutClear() {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mPrevFbo, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mPrevViewport, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer[0]);
        // The viewport is set to the buffer's size, e.g. 720x1280, whatever the screen's viewport
        // was.
        GLES20.glViewport(0, 0, mWidth, mHeight);
    }

    public void unBindFramebuff() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mPrevFbo[0]);
        GLES20.glViewport(mPrevViewport[0], mPrevViewport[1], mPrevViewport[2], mPrevViewport[3]);
    }

    public void uninitFramebuff() {
        // Each handle is zeroed after it is deleted, so calling this twice, or before any init,
        // deletes nothing.
        if (mFramebuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, mFramebuffer, 0);
            mFramebuffer[0] = 0;
        }
        if (mDepth[0] != 0) {
            GLES20.glDeleteRenderbuffers(1, mDepth, 0);
            mDepth[0] = 0;
        }
        if (mTexture != null) {
            mTexture.deleteTexture();
            mTexture = null;
        }
    }

    public int getTextureId() {
        return mTexture != null ? mTexture.getTextureId() : 0;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
