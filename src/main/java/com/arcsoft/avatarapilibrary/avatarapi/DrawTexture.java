package com.arcsoft.avatarapilibrary.avatarapi;

import android.opengl.GLES20;

import com.arcsoft.sdk.gl.ShaderManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport. With alpha test on, fragments whose alpha is below the
 * given value are dropped; blending draws the texture over what is there.
 */
public class DrawTexture {
    private static final String VERTEX = "attribute vec2 aPos;\nattribute vec2 aTex;\nvarying vec2 vTex;\n"
            + "void main(){ gl_Position = vec4(aPos, 0.0, 1.0); vTex = aTex; }\n";
    private static final String FRAGMENT = "precision mediump float;\nvarying vec2 vTex;\n"
            + "uniform sampler2D uTex;\nuniform float uAlphaRef;\n"
            + "void main(){ vec4 c = texture2D(uTex, vTex); if (c.a < uAlphaRef) discard; gl_FragColor = c; }\n";
    private static final float[] POS = {-1f, 1f, -1f, -1f, 1f, -1f, 1f, 1f};
    private static final float[] TEX = {0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f};
    private static final float[] TEX_FLIPPED = {0f, 1f, 0f, 0f, 1f, 0f, 1f, 1f};

    private int mProgram;
    private int mPos;
    private int mTex;
    private int mSampler;
    private int mAlphaRef;
    private boolean mAlphaTest;
    private final FloatBuffer mPosBuffer = floats(POS);
    private FloatBuffer mTexBuffer = floats(TEX);

    private static FloatBuffer floats(float[] v) {
        FloatBuffer b = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(v).position(0);
        return b;
    }

    public void initGLFun(boolean alphaTest) {
        mAlphaTest = alphaTest;
        mProgram = ShaderManager.createProgram(VERTEX, FRAGMENT);
        mPos = GLES20.glGetAttribLocation(mProgram, "aPos");
        mTex = GLES20.glGetAttribLocation(mProgram, "aTex");
        mSampler = GLES20.glGetUniformLocation(mProgram, "uTex");
        mAlphaRef = GLES20.glGetUniformLocation(mProgram, "uAlphaRef");
    }

    public void unInitGLFun() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /** true samples the texture upside down (for textures read from a framebuffer). */
    public void flipTexCoords(boolean flip) {
        mTexBuffer = floats(flip ? TEX_FLIPPED : TEX);
    }

    public void DrawSurfaceWithTex(int texId, float alpha) {
        DrawSurfaceWithTex(texId, false, alpha);
    }

    public void DrawSurfaceWithTex(int texId, boolean blend, float alpha) {
        if (mProgram == 0) {
            return;
        }
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        GLES20.glUseProgram(mProgram);
        GLES20.glVertexAttribPointer(mPos, 2, GLES20.GL_FLOAT, false, 8, mPosBuffer);
        GLES20.glEnableVertexAttribArray(mPos);
        GLES20.glVertexAttribPointer(mTex, 2, GLES20.GL_FLOAT, false, 8, mTexBuffer);
        GLES20.glEnableVertexAttribArray(mTex);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(mSampler, 0);
        GLES20.glUniform1f(mAlphaRef, mAlphaTest ? alpha : 0f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        GLES20.glDisableVertexAttribArray(mPos);
        GLES20.glDisableVertexAttribArray(mTex);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        if (blend) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }
}
