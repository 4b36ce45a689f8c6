package com.arcsoft.libanimalavatarapi.utils.gl;

import android.opengl.GLES20;

import com.arcsoft.sdk.gl.FBOUtil;

/**
 * The off-screen framebuffer the animal avatar renders into, with depth-test control.
 */
public class GLFramebuffer extends FBOUtil {

    public void init(int width, int height, boolean depth) {
        initFramebuff(width, height);
    }

    /** Binds it, turns depth testing on or off and optionally clears it to transparent. */
    public void bind(boolean depthTest, boolean clear) {
        bindFramebuffWithoutClear();
        setDepthTest(depthTest);
        if (clear) {
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
    }

    /** Goes back to the framebuffer bound before; depthTest is the state left afterwards. */
    public void unBind(boolean depthTest, boolean flush) {
        if (flush) {
            GLES20.glFlush();
        }
        unBindFramebuff();
        setDepthTest(depthTest);
    }

    public void unInit() {
        uninitFramebuff();
    }

    private static void setDepthTest(boolean on) {
        if (on) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
    }
}
