/*
 * Records GL textures into a video file through a MediaEncoder that shares the caller's current
 * EGL context. startRecording must run on a thread that has a current EGL context, because it
 * captures that context, builds the encoder and starts it. renderFrame is then called once per
 * frame to draw a texture into the encoder and check the limits. Pause and resume toggle a
 * volatile flag that renderFrame reads. stopRecording releases the encoder and resets both limits,
 * and controlRecordingProcess reports progress to the listener and stops the recording itself once
 * a limit set by setMaxDuration or setMaxFileSize is passed.
 */
package com.arcsoft.sdk.avatar;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.arcsoft.sdk.recoder.MediaEncoder;
import com.arcsoft.sdk.recoder.RecorderListener;
import com.arcsoft.sdk.util.ERRORDEF;
import com.arcsoft.sdk.util.LogUtil;

public class MediaRecorder implements ERRORDEF{

    //用于描述文件系统生成一个文件所需的缓存开销，预估FILE_WRITE_SYSTEM_CACHE_ESTIMATE byte
    private final int FILE_WRITE_SYSTEM_CACHE_ESTIMATE = 500 * 1024;
    /**
     * Divisor for the muxer's elapsed time: a progress callback fires each time elapsed / 1000000
     * grows, so elapsed 2,300,000 falls in bucket 2.
     */
    private final int RECORDING_CALLBACK_INTERVAL = 1000000;
    /**
     * Zero means no duration limit; stopRecording resets it to zero, so a limit must be set again
     * for each recording.
     */
    private long mMaxRecordingDuration = 0;
    /**
     * Last progress bucket reported, so each bucket triggers at most one progress callback.
     */
    private long mRecordTimeCallbackCount = 0;
    /**
     * Zero means no size limit; the checked limit is this value minus the cache estimate, see
     * adjustWritingFileSizeSinceCache.
     */
    private long mMaxRecordingFileSize = 0;
    private RecorderListener mRecordingListener = null;

    private MediaEncoder mMediaEncoder;                 //  编码器
    private boolean mIsMirror;
    private int mDegree;

    protected LogUtil mLog;
    private static final String TAG = "MediaRecorder";

    //保存当前环境
    private EGLDisplay mCurrentDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mCurrentContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mCurrentSurface = EGL14.EGL_NO_SURFACE;

    private boolean mIsRequestRecording = false;
    /**
     * Volatile because pause and resume may run on a thread other than the one calling
     * renderFrame.
     */
    private volatile boolean mIsRequestPauseRecording = false;
    public interface OnDrawCallback {
        void onDrawFrame();
    }

    public MediaRecorder() {
        mLog = new LogUtil(TAG);   // 日志输出

    }

    /**
     * 录制中且未暂停时，将纹理画面写入视频流
     *
     * @return 0
     */
    public int renderFrame(int originTexId) {
        mLog.d("renderFrame in , glGetError=" + GLES20.glGetError() + " ,this=" + this + " ,threadId =" + Thread.currentThread().getId());
        mLog.d("startRender_time start");
        mLog.d("textureId=" + originTexId);
        {
            // Frames are dropped while paused, before start or after stop, and for texture ids of
            // zero or below.
            if (mIsRequestRecording && !mIsRequestPauseRecording && originTexId>0) {
                //填充
                if (mMediaEncoder != null) {
                    // 将画面渲染到视频流
                    mMediaEncoder.drawSurfaceWithTextureId(originTexId);

                    mLog.d("drawSurfaceWithTextureId ok.");

                    // Runs after the draw so the limits are checked against the frame just
                    // written; this may stop the recording and null the encoder.
                    controlRecordingProcess();  //开启录像时间，已经容量的控制
                    mLog.d("controlRecordingProcess ok.");
                }
            }
        }
        mLog.d("renderFrame end");
        mLog.d("renderFrame out , glGetError=" + GLES20.glGetError());
        return 0;
    }


    /**
     * @return 0 开启成功，2表示参数错误
     */
    public int startRecording(String strOutputVideoFilePath, RecorderListener listener, int nVideoEncodeType,
                              int nVideoWidth, int nVideoHeight, int nDegree, boolean bIsMirror, boolean bWithAudioRequire, int colorFormat) {
        mLog.d("dddddddd_ttt = " + nVideoEncodeType);
        mLog.d("startRecording in , this" + this + " ,startRecording_threadId=" + Thread.currentThread().getId());

        // Checked before the already-started test, so bad arguments return 2 even while a
        // recording runs; a null path throws NullPointerException here.
        if (nVideoHeight == 0 || nVideoWidth == 0 || strOutputVideoFilePath.length() == 0) {
            return 2;
        }

        mDegree = nDegree;
        mIsMirror = bIsMirror;

        if (mMediaEncoder != null) {
            throw new RuntimeException("Recording has been started already.");
        }

        mRecordingListener = listener;  //  录制回调函数
        // The display, context and read surface are saved from whatever is current on the calling
        // thread, and only the context is passed to the encoder.
        mCurrentDisplay = EGL14.eglGetCurrentDisplay();  // 记录当前的Display
        mCurrentContext = EGL14.eglGetCurrentContext();  // 记录环境
        mCurrentSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);  //记录当前Surface
        mLog.d("default : dispaly=" + mCurrentDisplay + " , context=" + mCurrentContext + " , surface=" + mCurrentSurface);
        mMediaEncoder = new MediaEncoder(strOutputVideoFilePath, nVideoWidth, nVideoHeight, nDegree, bIsMirror, nVideoEncodeType, listener);
        // Two encoders when audio is requested, one for video only.
        mMediaEncoder.setEncoderCount(bWithAudioRequire ? 2 : 1);

        mMediaEncoder.initVideoEncoderWithSharedContext(mCurrentContext, colorFormat);
        if (bWithAudioRequire) {
            mMediaEncoder.initAudioEncoder();
        }
        mMediaEncoder.startRecording();
        mIsRequestRecording = true;
        mIsRequestPauseRecording = false;
        mLog.d("startRecording out");
        return 0;
    }

    /**
     * @return 0
     */
    public int stopRecording() {
        mLog.d("stopRecording in ,this=" + this + " ,stopRecording_threadId=" + Thread.currentThread().getId());
        if (!mIsRequestRecording) {
            return 0;
        }
        if (mMediaEncoder != null) {
            // Resumes first so that both the encoder and the pause flag leave the paused state
            // before the encoder is stopped.
            resumeRecording();
            mMediaEncoder.stopRecording();
            mMediaEncoder = null;   // 释放编码器
        }
        mIsRequestRecording = false;
        // Limits are cleared along with the counter, so the next recording starts unlimited until
        // the setters are called again.
        mMaxRecordingDuration = 0;
        mRecordTimeCallbackCount = 0;
        mMaxRecordingFileSize = 0;

        mLog.d("stopRecording out");
        return 0;
    }

    /**
     * @return 编码器暂停的结果，未在录制时返回5
     */
    public int pauseRecording() {
        mLog.d("pauseRecording in ,this=" + this + " ,pauseRecording_threadId=" + Thread.currentThread().getId());
        int iRet = 5;
        if (mMediaEncoder == null || !mIsRequestRecording) {
            return iRet;
        }
        // Set before pausing the encoder so renderFrame stops drawing frames as early as possible.
        mIsRequestPauseRecording = true;
        mLog.d("pauseRecording out");
        iRet = mMediaEncoder.pauseRecording();
        return iRet;
    }

    /**
     * @return 编码器恢复的结果，未在录制时返回5
     */
    public int resumeRecording() {
        mLog.d("resumeRecording in , this=" + this + " ,resumeRecording_threadId=" + Thread.currentThread().getId());
        int iRet = 5;
        if (mMediaEncoder == null || !mIsRequestRecording) {
            return iRet;
        }

        iRet = mMediaEncoder.resumeRecording();
        // The flag is cleared only after the encoder resumes, so no frame is drawn into a
        // still-paused encoder.
        mIsRequestPauseRecording = false;
        mLog.d("resumeRecording out");
        return iRet;
    }

    /**
     * 控制录制过程：回调录制进度，达到最大时长或文件大小时停止录制
     */
    private void controlRecordingProcess() {

        mLog.d("controlRecordingProcess in");

        long millisecond = mMediaEncoder.getMuxerTimeElapsed();
        mLog.d("controlRecordingProcess getMuxerTimeElapsed = " + millisecond);
        long fileSize = mMediaEncoder.getMuxerSizeRecorded();
        mLog.d("controlRecordingProcess getMuxerSizeRecorded = " + fileSize);
        // Recomputed on every frame from the current limit; 0 when no size limit is set.
        long adjuestedMaxSizle = adjustWritingFileSizeSinceCache(mMaxRecordingFileSize);
        mLog.d("controlRecordingProcess adjuestedMaxSizle = " + adjuestedMaxSizle);

        long milliseonds_count = millisecond / RECORDING_CALLBACK_INTERVAL;
        if (milliseonds_count > mRecordTimeCallbackCount) {
            mRecordTimeCallbackCount = milliseonds_count;
            if (mRecordingListener != null) {
                mLog.d("controlRecordingProcess every recording callback interval ");
                // Progress code 258 carries the elapsed value; code 260 with the file size is sent
                // only when a size limit is active.
                mRecordingListener.onNotifyMessage(258, millisecond);

                if (adjuestedMaxSizle > 0) {
                    mRecordingListener.onNotifyMessage(260, fileSize);
                }
            }
        }

        mLog.d("controlRecordingProcess callback current time/filesize ok");

        if (mMaxRecordingDuration > 0 && millisecond > mMaxRecordingDuration) {
            mLog.d("controlRecordingProcess reach max duration = " + millisecond);
            // stopRecording nulls the encoder and clears the recording flag, so if the size check
            // below also passes, its stopRecording call returns at once; the listener is not
            // cleared and still gets the message.
            stopRecording();
            if (mRecordingListener != null) {
                mRecordingListener.onNotifyMessage(257, millisecond);
            }
        }
        if (adjuestedMaxSizle > 0 && fileSize > adjuestedMaxSizle) {
            mLog.d("controlRecordingProcess reach max filesize = " + fileSize);
            stopRecording();
            if (mRecordingListener != null) {
                mRecordingListener.onNotifyMessage(259, fileSize);
            }
        }

        mLog.d("controlRecordingProcess out");
    }

    /**
     * @return 返回是否在录制过程中
     */
    public boolean isRecording() {
        return mIsRequestRecording;
    }

    /**
     * 设置最大的录制时间
     *
     * @param durationMS 最大录制时间
     * @return 设置成功返回0，失败返回2
     */
    public int setMaxDuration(long durationMS) {
        mLog.d("setMaxDuration in ,glGetError=" + GLES20.glGetError() + " ,this=" + this + " ,setMaxDuration_threadId =" + Thread.currentThread().getId());
        int iRet = 0;
        if (durationMS <= 0) {
            iRet = 2;
        } else {
            mMaxRecordingDuration = durationMS;
        }
        mLog.d("setMaxDuration out , ret = " + iRet + " mMaxRecordingDuration=" + mMaxRecordingDuration);
        return iRet;
    }

    /**
     * 设置最大的录制文件大小
     *
     * @param sizeBytes 最大录制文件字节
     * @return 设置成功返回0，失败返回2
     */
    public int setMaxFileSize(long sizeBytes) {
        mLog.d("setMaxFileSize in ,glGetError=" + GLES20.glGetError() + " ,this=" + this + " ,setMaxFileSize_threadId=" + Thread.currentThread().getId());
        int iRet = 0;
        if (sizeBytes <= 0) {
            iRet = 2;
        } else {
            mMaxRecordingFileSize = sizeBytes;
        }
        mLog.d("setMaxFileSize out , ret = " + iRet + " mMaxRecordingFileSize=" + mMaxRecordingFileSize);
        return iRet;
    }

    /**
     * Lowers the size limit by 500 * 1024 bytes of estimated cache, e.g. 1,000,000 becomes
     * 488,000; a limit of 300,000 becomes 1 so it stays active, and a limit of zero or below gives
     * 0, which turns the check off.
     */
    private long adjustWritingFileSizeSinceCache(long inputSize) {
        long adjuestedMaxSizle = inputSize;
        if (adjuestedMaxSizle <= 0) {
            return 0;
        }

        adjuestedMaxSizle = adjuestedMaxSizle - FILE_WRITE_SYSTEM_CACHE_ESTIMATE;
        if (adjuestedMaxSizle <= 0) {
            adjuestedMaxSizle = 1;
        }
        return adjuestedMaxSizle;
    }

}
