package com.arcsoft.libanimalavatarapi.utils.gl;

import android.opengl.GLES20;

import com.arcsoft.sdk.gl.ShaderManager;
import com.arcsoft.sdk.util.ASVLOFFSCREEN;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws an RGBA texture (format 773) or an NV21 frame (format 2050) over the viewport, with
 * rotation, mirroring, a vertical flip and a depth value for the quad.
 */
public class GLRenderEngine {
    private static final int FORMAT_NV21 = 2050;
    private static final String VERTEX = "attribute vec2 aPos;\nattribute vec2 aTex;\nvarying vec2 vTex;\n"
            + "uniform float uDepth;\nuniform mat2 uTexMatrix;\nuniform float uFlipY;\n"
            + "void main(){ gl_Position = vec4(aPos, uDepth, 1.0);\n"
            + "  vec2 t = uTexMatrix * (aTex - 0.5) + 0.5; if (uFlipY > 0.5) t.y = 1.0 - t.y; vTex = t; }\n";
    private static final String RGBA = "precision mediump float;\nvarying vec2 vTex;\nuniform sampler2D uTex;\n"
            + "void main(){ gl_FragColor = texture2D(uTex, vTex); }\n";
    private static final String NV21 = "precision mediump float;\nvarying vec2 vTex;\n"
            + "uniform sampler2D uY;\nuniform sampler2D uVU;\n"
            + "void main(){ float y = texture2D(uY, vTex).r; vec4 c = texture2D(uVU, vTex);\n"
            + "  float v = c.r - 0.5; float u = c.a - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0); }\n";
    private static final float[] POS = {-1f, 1f, -1f, -1f, 1f, -1f, 1f, 1f};
    private static final float[] TEX = {0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f};

    private final int mFormat;
    private int mWidth;
    private int mHeight;
    private int mProgram;
    private final int[] mTextures = new int[2];
    private final int[] mVbos = new int[2];
    private int[] mPitches;
    private float mDepth;
    private int mFlipY;
    private float[] mTexMatrix = {1f, 0f, 0f, 1f};

    public GLRenderEngine(int format) {
        mFormat = format;
    }

    public GLRenderEngine(int width, int height, int format) {
        this(format);
        mWidth = width;
        mHeight = height;
    }

    public void initRgbaTextureIds() {
        mProgram = ShaderManager.createProgram(VERTEX, RGBA);
    }

    public void initNv21TextureIds() {
        mProgram = ShaderManager.createProgram(VERTEX, NV21);
        GLES20.glGenTextures(2, mTextures, 0);
        for (int tex : mTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Uploads the quad's positions and texture coordinates. */
    public void initVao() {
        GLES20.glGenBuffers(2, mVbos, 0);
        upload(mVbos[0], POS);
        upload(mVbos[1], TEX);
    }

    private static void upload(int vbo, float[] data) {
        FloatBuffer b = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(data).position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.length * 4, b, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void setPitches(int[] pitches) {
        mPitches = pitches;
    }

    /** Rotates the image clockwise by degree (a multiple of 90) and mirrors it horizontally. */
    public void setMirrorAndDegree(boolean mirror, int degree) {
        double r = Math.toRadians(degree);
        float c = (float) Math.round(Math.cos(r));
        float s = (float) Math.round(Math.sin(r));
        float m = mirror ? -1f : 1f;
        mTexMatrix = new float[] {c * m, s, -s * m, c};
    }

    public void setEnableFlipY(int flip) {
        mFlipY = flip;
    }

    public void setDepthValue(float depth) {
        mDepth = depth;
    }

    /** Draws an NV21 frame; the width used for the upload is the Y pitch. */
    public void renderWithImageBuffer(ASVLOFFSCREEN image) {
        if (mProgram == 0 || mFormat != FORMAT_NV21 || image == null) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int pitch = mPitches != null && mPitches.length > 0 ? mPitches[0] : width;
        byte[] data = image.getYData();
        ByteBuffer y = ByteBuffer.wrap(data, 0, pitch * height);
        byte[] vuPlane = image.getVUData();
        ByteBuffer vu = vuPlane != null ? ByteBuffer.wrap(vuPlane)
                : ByteBuffer.wrap(data, pitch * height, data.length - pitch * height).slice();
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, pitch, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, y);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[1]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, pitch / 2, height / 2, 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, vu);
        GLES20.glUseProgram(mProgram);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uY"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uVU"), 1);
        draw();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    public void renderWithTextureId(int textureId) {
        if (mProgram == 0) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUseProgram(mProgram);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uTex"), 0);
        draw();
    }

    private void draw() {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, "uDepth"), mDepth);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, "uFlipY"), mFlipY);
        GLES20.glUniformMatrix2fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, mTexMatrix, 0);
        int pos = GLES20.glGetAttribLocation(mProgram, "aPos");
        int tex = GLES20.glGetAttribLocation(mProgram, "aTex");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbos[0]);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbos[1]);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void unInit() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        if (mTextures[0] != 0) {
            GLES20.glDeleteTextures(2, mTextures, 0);
            mTextures[0] = mTextures[1] = 0;
        }
        if (mVbos[0] != 0) {
            GLES20.glDeleteBuffers(2, mVbos, 0);
            mVbos[0] = mVbos[1] = 0;
        }
    }
}
