/*
 * Draws an OpenGL ES 2.0 texture as a full-viewport quad, optionally rotated by a multiple of 90
 * degrees and vertically flipped. initRender stores the flip flag, builds the position and
 * texture-coordinate buffers through setOrientation(0), compiles the shader pair, looks up its
 * handles and marks the renderer ready. Both public render paths check that flag, optionally
 * clear, and then share render(), which binds the two buffers and the texture and draws.
 * unInitRender frees the program and buffers and resets the orientation so a later initRender
 * rebuilds them. Every method issues GL calls, so each needs a current GL context on the calling
 * thread.
 */
package com.arcsoft.sdk.gl;

import android.opengl.GLES20;
import android.util.Log;

import com.arcsoft.sdk.util.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * @file GLRender.java
 * @brief 实现纹理数据的gl层的渲染操作
 * @this  renderWithTextureId 渲染指定的纹理
 * @this  initRender 创建渲染用的着色器程序和顶点缓冲
 * @this  unInitRender 释放渲染用的着色器程序和顶点缓冲
 */
public class GLRender {
    private static final String TAG = "Arc_GLRender";
    private static final String FRAG_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    private static final String VERTEX_SHADER = "attribute vec2 vPos;\n" +
            "attribute vec2 vTex;\n" +
            "varying   vec2 vTextureCoord;\n" +
            "void main(){\n" +
            "gl_Position=vec4(vPos,0.0,1.0);\n" +
            "vTextureCoord = vTex;\n" +
            "}\n";
    /**
     * Bytes per float, used to size the direct buffers handed to glBufferData.
     */
    private static final int SIZE_OF_FLOAT = 4;

    private int mProgram;
    private int mPositionHandle;
    private int mTexCoordHandle;
    private int mSamplerHandle;

    private boolean mIsMirror = false;
    /**
     * -1 matches no supported angle, so the first setOrientation call always builds the buffers.
     */
    private int mOrientation = -1;
    private boolean mNeedFilp = false;
    /**
     * Index 0 holds quad positions and index 1 texture coordinates; 0 means not generated, which
     * setOrientation and unInitRender test before deleting.
     */
    private int mVbos[] = new int[2];

    private LogUtil mLog = new LogUtil(TAG);
    private boolean mIsRenderIsReady = false;   ///< 标志是否render 操作可用

    public GLRender(){
        mVbos[0] = mVbos[1] = 0;
    }
    /**
     * 渲染纹理数据
     * @param textureId - 纹理id
     * */
    private void render(int textureId) {
        GLES20.glUseProgram(mProgram);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbos[0]);
        // Stride 2 * 4 is two floats per vertex, matching the packed arrays uploaded in
        // setOrientation; offset 0 because each attribute has its own buffer.
        GLES20.glVertexAttribPointer(mPositionHandle, 2,
                GLES20.GL_FLOAT, false,
                2 * 4, 0);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbos[1]);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2,
                GLES20.GL_FLOAT, false,
                2 * 4, 0);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Points the sampler at unit 0, the unit the texture was bound to just above.
        GLES20.glUniform1i(mSamplerHandle, 0);

        // A fan over the four corners draws triangles (0,1,2) and (0,2,3), which together cover
        // the whole quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);

        // Leaves no buffer, texture or program bound for GL code that runs after this draw.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * 生成当前渲染的顶点和纹理坐标
     * @param needFilp - 是否需要翻转标志 此参数用于后续显示中
     * */
    public void initRender(boolean needFilp){
        mNeedFilp = needFilp;
        // If mOrientation is already 0 because initRender runs again without unInitRender,
        // setOrientation returns early, so a changed flip flag is not applied until the buffers
        // are rebuilt.
        setOrientation(0);

        mProgram = ShaderManager.createProgram(VERTEX_SHADER, FRAG_SHADER);
        // On failure the ready flag stays false, so both render methods log and return without
        // drawing.
        if (0 == mProgram) {
            mLog.e("initRender()-> create program failed");
            return;
        }

        // These names must match the attribute and uniform names in the shader strings above.
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPos");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "vTex");
        mSamplerHandle = GLES20.glGetUniformLocation(mProgram, "sTexture");

        mIsRenderIsReady = true;
    }

    /**
     * 渲染纹理数据
     * @param textureId - 纹理id
     * */
    public void renderWithTextureId(int textureId) {
        Log.d(TAG,"renderWithTextureId textureId = " + textureId);
        // Delegates with clearScreen true, so this overload always wipes the bound framebuffer
        // first.
        renderWithTextureId(textureId, true);
    }

    /**
     * 渲染纹理数据，并带透明度地与屏幕融合，融合方式为原图叠加方式。
     * @param textureId - 纹理id
     * @param clearScreen - 是否需要先clear 当前屏幕
     * */
    public void renderWithTextureIdWithBlend(int textureId, boolean clearScreen){
        if(!mIsRenderIsReady){
            mLog.e("GLRender is not initialized yet.");
            return;
        }

        mLog.d("GL renderWithTextureIdWithBlend() in." + "error=" + GLES20.glGetError());
        int[] curFbo = { 0 };
        // The bound framebuffer is only read for logging; drawing goes to whatever target the
        // caller bound.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, curFbo, 0);
        mLog.d("GL renderWithTextureIdWithBlend() curFbo = " + curFbo[0]);

        if (clearScreen) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }

        //设置blend
        GLES20.glEnable(GLES20.GL_BLEND);
        // Output = source * alpha + destination * (1 - alpha); a texel with alpha 0.25 contributes
        // 25% over 75% of the existing pixel.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        mLog.d("GL renderWithTextureIdWithBlend() errorA--=." + GLES20.glGetError());
        render(textureId);

        // Blending is switched off again so later draws, including renderWithTextureId, are not
        // blended.
        GLES20.glDisable(GLES20.GL_BLEND);
        mLog.d("GL renderWithTextureIdWithBlend() out.");
    }

    /**
     * 设置当前渲染是否是镜像操作的--
     * @param isMirror - 镜像 TRUE，非镜像 FALSE.
     * */
    public void setMirror(boolean isMirror) {
        mIsMirror = isMirror;        ///< 此参数在未实现填入之前无太多实际作用
    }

    /**
     * 设置 顶点和纹理的位置
     * @param orientation - 方向信息 (0, 90, 180, 270)
     * */
    public void setOrientation(int orientation) {
        // An unchanged angle returns early, so repeated calls with the same orientation cost no GL
        // work.
        if (mOrientation != orientation) {
            mOrientation = orientation;

            // Old buffers are deleted before new names are generated into the same array.
            if (0 != mVbos[0] && 0 != mVbos[1]) {
                GLES20.glDeleteBuffers(2, mVbos, 0);
                mVbos[0] = mVbos[1] = 0;
            }
            GLES20.glGenBuffers(2, mVbos, 0);

            // Corners run top-left, bottom-left, bottom-right, top-right in clip space; the
            // texture coordinate pairs below follow the same order.
            float vertices[] = {
                    -1.0f, 1.0f,
                    -1.0f, -1.0f,
                    1.0f, -1.0f,
                    1.0f, 1.0f,
            };
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * SIZE_OF_FLOAT);
            // GL reads the bytes in the platform's order, while a Java ByteBuffer defaults to
            // big-endian.
            byteBuffer.order(ByteOrder.nativeOrder());
            FloatBuffer vertexBuffer = byteBuffer.asFloatBuffer();
            // put advances the position to the end; it is reset to 0 next because glBufferData
            // reads from the buffer's current position.
            vertexBuffer.put(vertices);
            ((Buffer) vertexBuffer).position(0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbos[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.length * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);


            float textCoords[] = null;
            // For 0 the top-left corner samples (0,0); each further case shifts the same four
            // pairs by one more corner, e.g. for 90 the top-left corner samples (1,0).
            switch (mOrientation) {
                case 0:
                    textCoords = new float[] {
                            0.0f, 0.0f,
                            0.0f, 1.0f,
                            1.0f, 1.0f,
                            1.0f, 0.0f,
                    };
                    Log.d(TAG, "initRender textCoords_0");
                    break;
                case 90:
                    textCoords = new float[] {
                            1.0f, 0.0f,
                            0.0f, 0.0f,
                            0.0f, 1.0f,
                            1.0f, 1.0f,
                    };
                    Log.d(TAG, "initRender textCoords_90");
                    break;
                case 180:
                    textCoords = new float[] {
                            1.0f, 1.0f,
                            1.0f, 0.0f,
                            0.0f, 0.0f,
                            0.0f, 1.0f,
                    };
                    Log.d(TAG, "initRender textCoords_180");
                    break;
                case 270:
                    textCoords = new float[] {
                            0.0f, 1.0f,
                            1.0f, 1.0f,
                            1.0f, 0.0f,
                            0.0f, 0.0f,
                    };
                    Log.d(TAG, "initRender textCoords_270");
                    break;
                default:
                    break;
            }

            // Swaps the first two pairs and the last two; for orientation 0 the result is
            // (0,1),(0,0),(1,0),(1,1), so the top edge samples t = 1 and the image is mirrored
            // vertically.
            if(mNeedFilp){ ///< 内部判断是否需要翻转
                textCoords = new float[] { ///< 这个需要翻转
                        textCoords[2],textCoords[3],
                        textCoords[0],textCoords[1],
                        textCoords[6],textCoords[7],
                        textCoords[4],textCoords[5],
                };
            }

            byteBuffer = ByteBuffer.allocateDirect(textCoords.length * SIZE_OF_FLOAT);
            byteBuffer.order(ByteOrder.nativeOrder());
            FloatBuffer texCoordBuffer = byteBuffer.asFloatBuffer();
            texCoordBuffer.put(textCoords);
            ((Buffer) texCoordBuffer).position(0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbos[1]);
            // Uploads 8 floats * 4 = 32 bytes, the same size as the position buffer.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, textCoords.length * 4, texCoordBuffer, GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        }
    }

    /**
     * 释放初始化的渲染句柄
     * */
    public void unInitRender(){
        Log.d(TAG, "unInitRender");
        // The program is deleted only when initRender reached the ready state.
        if(mIsRenderIsReady){
            GLES20.glDeleteProgram(mProgram);
            GLES20.glDeleteBuffers(2, mVbos,0);
        }

        if(0 != mVbos[0]){
            GLES20.glDeleteBuffers(2, mVbos, 0);
            // Zeroed names let the next setOrientation generate fresh buffers.
            mVbos[0] = mVbos[1] = 0;
        }

        mIsRenderIsReady = false;
        // Resetting to -1 makes the setOrientation(0) inside the next initRender rebuild both
        // buffers instead of returning early.
        mOrientation = -1;
    }

    /**
     * 渲染纹理数据
     * @param textureId - 纹理id
     * @param clearScreen - 是否需要先clear 当前屏幕
     * */
    public void renderWithTextureId(int textureId, boolean clearScreen) {
        if(!mIsRenderIsReady){
            mLog.e("GLRender is not initialized yet.");
            return;
        }

        // The glGetError calls only feed log lines, but each also clears GL's pending error flag.
        mLog.d("GL renderWithTextureId() in." + "error=" + GLES20.glGetError());
        int[] curFbo = { 0 };
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, curFbo, 0);
        mLog.d("GL renderWithTextureId() curFbo = " + curFbo[0]);

        if (clearScreen) {
            // With clearScreen false the quad is drawn over the framebuffer's existing contents.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }

        mLog.d("GL renderWithTextureId() errorA--=." + GLES20.glGetError());
        render(textureId);
        mLog.d("GL renderWithTextureId() out.");
    }
}
