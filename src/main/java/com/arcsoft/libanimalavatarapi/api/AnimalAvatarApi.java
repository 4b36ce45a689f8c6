/*
 * Wraps a native avatar engine behind an init, setTemplate, startProcess, startRender and uninit
 * lifecycle, taking camera frames on one thread and drawing on the caller's current GL thread.
 * startProcess converts each frame, runs the engine and tracks a face count of 0 or 1. While no
 * template is active, or a new template has not yet seen a face, frames go into a two-slot preview
 * queue instead. startRender reads the current EGL surface, builds GL helpers lazily, then draws
 * either a queued camera frame or the background plus avatar through an offscreen framebuffer, and
 * hands that texture to optional recording and one-shot capture. init must succeed first, and
 * startRender returns 5 until a startProcess call has completed; mLock is taken around the
 * init-flag checks and for the whole of uninit.
 */
package com.arcsoft.libanimalavatarapi.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import com.arcsoft.arcsoftjni.ArcSoftAvatarEngine;
import com.arcsoft.arcsoftjni.ArcSoftOffscreen;
import com.arcsoft.avatarapilibrary.avatarapi.InfoListener;
import com.arcsoft.sdk.recoder.CodecLog;
import com.arcsoft.libanimalavatarapi.codec.MediaManager;
import com.arcsoft.sdk.gl.TextureHelper;
import com.arcsoft.sdk.util.ASVLOFFSCREEN;
import com.arcsoft.libanimalavatarapi.utils.AsvloffscreenUtil;
import com.arcsoft.libanimalavatarapi.utils.LogUtil;
import com.arcsoft.libanimalavatarapi.utils.gl.GLFramebuffer;
import com.arcsoft.libanimalavatarapi.utils.gl.GLRenderEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance owns one engine, one set of GL helpers and at most one recording; public methods
 * return integer codes where 0 is success and 5 (1 in the recording calls) means the engine is not
 * initialised.
 */
public class AnimalAvatarApi {
    private static final String TAG = "AnimalAvatarApi";
    /**
     * Only written to the log during init.
     */
    private final static String API_VERSION = "1.0.10.0";

    /**
     * Held briefly by each public call to read mIsInitFinish, and by uninit for the whole
     * teardown, so a check that runs after teardown starts sees false.
     */
    private Lock mLock = new ReentrantLock();
    /**
     * Serialises mPreviewQueue between the processing thread, which adds frames, and the render
     * thread, which polls and clears them.
     */
    private Lock mVisitPreviewQueueLock = new ReentrantLock();
    /**
     * Taken around writes of mIsNewTemplate, which setTemplate sets and startProcess clears from
     * different threads.
     */
    private Lock mVisitTemplateStatusLock = new ReentrantLock();
    /**
     * False during init, after a failed engine initialise and after uninit; true only once init
     * has set every field.
     */
    private volatile boolean mIsInitFinish = false;
    private volatile boolean mIsStickerRunning = false;

    private String mCurrentResourceName = null;

    // 保存表情拍摄的CALLBACK
    private CaptureCallback mCaptureCB = null;
    // 保存相关事件状态的CALLBACK
    private InfoListener mInfoListener = null;

    /**
     * Divisor for the muxer's elapsed time: a time callback fires each time duration / 1000000
     * grows, e.g. 2,500,000 gives 2.
     */
    private final int RECORDING_CALLBACK_INTERVAL = 1000000;
    private long mMaxRecordingDuration = 0;                     // 用户设置的最大录制时长
    /**
     * Compared with that quotient in controlRecordingProcess; stopRecording resets it to 0.
     */
    private long mRecordTimeCallbackCount = 0;                  // RecordingListener返回录制时长的次数
    private long mMaxRecordingFileSize = 0;                     // 用户设置的最大录制文件大小
    private RecordingListener mRecordingListener = null;        // RecordingListener回调接口
    /**
     * Replaced by init's rotation; passed to engine processing, to the preview renderer and to
     * MediaManager.
     */
    private int mImageOrientation = 270;
    private Context mContext;

    // 写入文件内部缓冲残留大小 ： 500K
    private static final int RECORD_CACHE_SIZE = 500 * 1024;

    private ArcSoftAvatarEngine mAvatarEngine;
    /**
     * Forwards engine load progress to the info listener as code 33; setTemplate(null) also calls
     * it directly with 0 and then 100.
     */
    private ArcSoftAvatarEngine.LoadProgressCallBack mLoadProgressCallback = new ArcSoftAvatarEngine.LoadProgressCallBack() {
        @Override
        public void callBack(int progress) {
            if (mInfoListener != null) {
                mInfoListener.OnInfoListener(33, progress);
            }
        }
    };
    /**
     * EGL handles captured from the calling thread by queryEGLInfo; startRecording hands
     * mCurrentContext to the video encoder as a shared context.
     */
    private EGLDisplay mCurrentDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mCurrentContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mCurrentSurface = EGL14.EGL_NO_SURFACE;
    /**
     * Size of the current draw surface, refreshed by every startRender; it sizes the framebuffer
     * and the engine render, and gates background upload.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    /**
     * When true, setTemplate never raises mIsNewTemplate, so frames go straight to the avatar once
     * a template is set.
     */
    private boolean mIsUseForIME;
    /**
     * True between a successful startRecording and stopRecording; recordingIfNeed sends frames
     * only while it is set and no pause is requested.
     */
    private boolean mIsRequestRecording = false;
    private volatile boolean mIsRequestPauseRecording = false;
    private MediaManager mMediaManager;
    private volatile boolean mIsRequestCapture = false;
    private boolean mIsEnbaleLog = true;
    private GLRenderEngine mRenderTool;
    private GLFramebuffer mFBOUtil;
    private Bitmap mBackground;
    /**
     * Set by setBackground and cleared by loadBackground after upload; both methods are
     * synchronized, so the pair is consistent.
     */
    private Boolean mReloadBackground = false;
    private TextureHelper mTextureHelper;
    private int mFrameWidth;
    private int mFrameHeight;
    private boolean mIsMirror;
    /**
     * True after construction, init, setTemplate(null) and uninit; while true, startProcess only
     * queues frames for preview and never runs the engine.
     */
    private boolean mIsRequestClear = true;
    /**
     * Null before init and after uninit; putPreviewInQueue keeps at most PREVIEW_QUEUE_SIZE
     * frames, dropping the oldest.
     */
    private Queue<ASVLOFFSCREEN> mPreviewQueue;
    /**
     * Created on the first frame drawn from the preview queue and released in uninit.
     */
    private GLRenderEngine mPrevireRender;
    /**
     * Ensures pitches, mirror and orientation are pushed to the preview renderer once per init,
     * using the first preview frame's row strides.
     */
    private boolean mIsCorrectMirrorAndDegreeAlready;
    /**
     * Device angle snapped to 0, 90, 180 or 270; it keeps its last value when an angle falls
     * between the snap ranges.
     */
    private int mModelOrientation;
    /**
     * Either 0 or ENABLE_MAX_FACE_COUNT, derived from the engine's process return code rather than
     * from a counted result.
     */
    private int mCurrentFaceCount;
    private static final int PREVIEW_QUEUE_SIZE = 2;
    /**
     * Raised by a successful non-IME setTemplate; until a processed frame reports a face, frames
     * are also queued so the camera image shows instead of an empty avatar.
     */
    private volatile boolean mIsNewTemplate;
    /**
     * mIsProcessIn and mIsRenderIn mark calls in flight so uninit can wait for them before
     * releasing resources.
     */
    private volatile boolean mIsProcessIn;
    private volatile boolean mIsRenderIn;
    private static final int ENABLE_MAX_FACE_COUNT = 1;
    /**
     * Set once startProcess reaches its end; startRender returns 5 until then, and uninit clears
     * it.
     */
    private volatile boolean mIsProcessed;

    /**
     * Only applies the logging flag; the preview queue stays null until init creates it.
     */
    public AnimalAvatarApi() {
        LogUtil.setEnabled(mIsEnbaleLog);
        CodecLog.enableLog(mIsEnbaleLog);
        mIsRequestClear = true;
        mPreviewQueue = null;
    }

    /**
     * 初始化AvatarApi
     *
     * @param context     Context 实例
     * @param width       帧图像宽度
     * @param height      帧图像高度
     * @param isMirror    是否镜像， true：开启镜像，false：关闭镜像
     * @param rotation    帧图像的方向（角度）
     * @param isUseForIME 是否用于输入法场景
     * @param modelPath   模型路径
     * @param licenseData 授权信息
     * @return 0 表示初始化成功， 其它表示不成功；
     */
    public int init(Context context, int width, int height, boolean isMirror, int rotation, boolean isUseForIME,
                    String modelPath, String licenseData, InfoListener infoListener) {
        LogUtil.LogD(TAG, "init() in.");
        long start = System.currentTimeMillis();
        // Cleared first, so if engine initialise fails every later call returns its
        // not-initialised code.
        mIsInitFinish = false;
        mAvatarEngine = new ArcSoftAvatarEngine(context);
        int retCode = (int) mAvatarEngine.initialize(modelPath, licenseData, 1); // 最多识别人脸数
        if (retCode != 0) {
            LogUtil.LogE(TAG, "init() failed. ret = " + retCode);
            return retCode;
        }
        // The progress callback is registered only after the engine initialised successfully.
        mAvatarEngine.setLoadProgressCallBack(mLoadProgressCallback);

        mFrameWidth = width;
        mFrameHeight = height;
        mIsMirror = isMirror;
        mImageOrientation = rotation;
        mContext = context;
        mIsCorrectMirrorAndDegreeAlready = false;
        mInfoListener = infoListener;
        mCurrentFaceCount = 0;
        // A fresh queue each init; uninit sets it to null.
        mPreviewQueue = new LinkedList<>();
        mPreviewQueue.clear();
        mModelOrientation = 0;
        // EGL handles are reset so the next startRecording or startRender reads them from the
        // current thread again.
        mCurrentContext = EGL14.EGL_NO_CONTEXT;
        mCurrentSurface = EGL14.EGL_NO_SURFACE;
        mCurrentDisplay = EGL14.EGL_NO_DISPLAY;
        mIsProcessIn = false;
        mIsRenderIn = false;
        mIsRequestClear = true;
        mIsNewTemplate = false;
        mIsProcessed = false;

        mIsUseForIME = isUseForIME;
        Log.d(TAG, "AnimalAvatarApi_Version = " + API_VERSION);
        LogUtil.LogD(TAG, "setTemplate api_Init_time = " + (System.currentTimeMillis() - start));

        LogUtil.LogD(TAG, "init() out. ret = " + retCode);
        // Published last so that a thread passing the init check sees every field above already
        // set.
        mIsInitFinish = true;
        return retCode;
    }

    /**
     * 设置模板，传入 null 时清除当前效果
     *
     * @param templatePath 模板存放的绝对路径
     * @return 0 表示成功，其他返回值表示不成功
     */
    public int setTemplate(String templatePath) {
        LogUtil.LogD(TAG, "setTemplate in");
        long start = System.currentTimeMillis();
        // The lock covers only the init check; the engine template call below runs without it.
        try {
            mLock.lock();
            if (!mIsInitFinish) {
                LogUtil.LogE(TAG, "setTemplate() failed, engine is not inited. ");
                return 5;
            }
        } finally {
            mLock.unlock();
        }
        // A null path leaves the engine's template alone: it reports progress 0 then 100 and
        // raises the clear flag, so later frames are shown as camera preview instead.
        if (templatePath == null) {
            mLoadProgressCallback.callBack(0);
            mIsRequestClear = true;
            mLoadProgressCallback.callBack(100);
            LogUtil.LogW(TAG, "setTemplate() warning, clear avatar effect. ");
            return 0;
        }

        long algorithmStart = System.currentTimeMillis();
        int retCode = (int) mAvatarEngine.setTemplate(templatePath);
        LogUtil.LogD(TAG, "setTemplate algorithm_setTemplate_time = " + (System.currentTimeMillis() - algorithmStart));

        // On failure the listener gets code 769 with the template's last path segment, and the
        // clear and new-template flags keep their previous values.
        if (retCode != 0) {
            LogUtil.LogE(TAG, "setTemplate() failed, ret = " + retCode);
            if (mInfoListener != null) {
                String templateName = new File(templatePath).getName();
                LogUtil.LogD(TAG, " setTemplate_name = " + templateName);
                if (templateName != null) {
                    mInfoListener.OnInfoListener(769, templateName);
                    LogUtil.LogE(TAG, "startSetTemplateThread_resource_broken");
                }
            }
            return retCode;
        }

        // The background is queued before the avatar is enabled, so the first avatar frame can
        // already draw it.
        setFixedBG(templatePath);
        // Outside IME mode mIsNewTemplate is raised as well, so startProcess keeps feeding camera
        // frames to the screen until the first face is found.
        if (mIsUseForIME) {
            mIsRequestClear = false;
        } else {
            mVisitTemplateStatusLock.lock();
            mIsRequestClear = false;
            mIsNewTemplate = true;
            mVisitTemplateStatusLock.unlock();
        }
        LogUtil.LogD(TAG, "setTemplate api_setTemplate_time = " + (System.currentTimeMillis() - start));
        LogUtil.LogD(TAG, "setTemplate out. mIsRequestClear = " + mIsRequestClear + ", mIsNewTemplate = " + mIsNewTemplate);
        return retCode;
    }

    /**
     * Builds the background path from the template folder name: for "/data/t/cat_01" the last
     * segment is "cat_01", its part before "_" is "cat", giving "/data/t/cat_01/cat_bg.png". When
     * decoding fails the null bitmap is rejected by setBackground and the previous background
     * stays.
     */
    private void setFixedBG(String templatePath) {
        String[] folders = templatePath.split("/");
        String templateName = folders[folders.length - 1];

        LogUtil.LogD(TAG, "setFixedBG fileName = " + templateName);

        String dirPath = templatePath + "/" + templateName.split("_")[0] + "_bg" + ".png";

        LogUtil.LogD(TAG, "setFixedBG bgPath = " + dirPath);

        Bitmap bitmap = BitmapFactory.decodeFile(dirPath);
        setBackground(bitmap);
    }

    /**
     * 设置图画绘制模式，可设置渲染时图像的计算模式和图像缩放比例。
     *
     * @param isAutoAdaptate 图像的计算模式，true表示自动（AUTO）模式，false表示定制（MANUAL）模式
     * @param scaleLevel     图画缩放比例，取值范围 0.001f <= scaleLevel <= 2.0f
     */
    public void setRenderMode(boolean isAutoAdaptate, float scaleLevel) {
        try {
            mLock.lock();
            if (!mIsInitFinish) {
                LogUtil.LogW(TAG, "setRenderMode() failed, engine is not inited. ");
                return;
            }
        } finally {
            mLock.unlock();
        }
        // The range check runs only after the init check, so before init an out-of-range value
        // returns silently; both bounds 0.001 and 2.0 are accepted.
        if (scaleLevel < 0.001f || scaleLevel > 2.0f) {
            throw new IllegalArgumentException("scaleLevel must subject to (0.0 , 2.0], but got scaleLevel = " + scaleLevel);
        }
        LogUtil.LogD(TAG, "setRenderMode isAutoMode = " + isAutoAdaptate + " , scaleLevel = " + scaleLevel);
        mAvatarEngine.setRenderScene(isAutoAdaptate, scaleLevel);
    }

    /**
     * 传入帧数据进行人脸识别
     *
     * @param image          帧数据image
     * @param cameraRotation 设备方向角度，取值范围：[0-360)
     * @return 0 表示成功；其它表示不成功。
     */
    public int startProcess(Image image, int cameraRotation) {
        LogUtil.LogD(TAG, "startProcess_2 in. this = " + this + " , threadId = " + Thread.currentThread().getId());
        long start = System.currentTimeMillis();
        try {
            mLock.lock();
            if (!mIsInitFinish) {
                LogUtil.LogE(TAG, "startProcess_2() failed, engine is not inited. ");
                return 5;
            }
        } finally {
            mLock.unlock();
        }
        LogUtil.LogD(TAG, "startProcess_2 mIsRequestClear = " + mIsRequestClear + ", mIsNewTemplate = " + mIsNewTemplate + " , mIsUseForIME = " + mIsUseForIME);

        int retCode = 0;
        try {
            // Raised before any work and lowered in the finally block, including on the early
            // returns, so uninit can wait for this call.
            mIsProcessIn = true;
            long convertStart = System.currentTimeMillis();
            // The converted frame serves both the preview queue and the engine input below.
            ASVLOFFSCREEN offscreen = AsvloffscreenUtil.buildNV21SingleBuffer(image);
            LogUtil.LogD(TAG, "startProcess_2 convert_frame_time = " + (System.currentTimeMillis() - convertStart));
            // In clear mode the engine is not run and the face count is not updated; mIsProcessed
            // is still set so startRender can show the queued preview.
            if (mIsRequestClear && mPreviewQueue != null) {
                try {
                    mVisitPreviewQueueLock.lock();
                    putPreviewInQueue(offscreen);
                    LogUtil.LogD(TAG, "startProcess_2 1frame_count = " + mPreviewQueue.size());
                } catch (Exception e) {
                    LogUtil.LogE(TAG, "startProcess_2 putPreviewInQueue_ error = " + e.getMessage());
                } finally {
                    mVisitPreviewQueueLock.unlock();
                }
                mIsProcessed = true;
                return 0;
            }

            int[] pitches = offscreen.getRowStride();
            int width = offscreen.getWidth();
            int height = offscreen.getHeight();
            LogUtil.LogD(TAG, "startProcess_2 : w =" + width + " , h = " + height + ", pitch = " + (pitches != null ? (Object) Integer.valueOf(pitches[0]) : ""));
            ArcSoftOffscreen avatarOffscreen = convertOurScreenToAsvScreen(offscreen);
            // Orientation is refreshed and pushed to the engine before every process call.
            updateModelOrientation(cameraRotation);
            mAvatarEngine.setDevicesOrientation(mModelOrientation);

            // Checked again because uninit may have cleared the flag after the entry check; in
            // that case 5 is returned without processing.
            if (mIsInitFinish) {

                long algorithmStart = System.currentTimeMillis();
                // A return of 0 counts as one face and any other value as none; e.g. a return of 3
                // when the count was 1 sends listener code 17 with 0, and 3 is returned to the
                // caller.
                retCode = (int) mAvatarEngine.process(avatarOffscreen, mImageOrientation, mIsMirror);
                LogUtil.LogD(TAG, "startProcess_2 algorithm_process_time = " + (System.currentTimeMillis() - algorithmStart));
                int isFaceChanged = ENABLE_MAX_FACE_COUNT;
                if (retCode != 0) {
                    isFaceChanged = 0;
                    LogUtil.LogD(TAG, "startProcess_2() failed, ret = " + retCode);
                }
                LogUtil.LogD(TAG, "startProcess_2 face_count old= " + mCurrentFaceCount + " , new = " + isFaceChanged);
                // mCurrentFaceCount always follows the new value. The listener, when set, is
                // notified of each change.
                if (mCurrentFaceCount != isFaceChanged) {
                    if (mInfoListener != null) {
                        LogUtil.LogD(TAG, "startProcess_2 face_count = " + isFaceChanged + " , notify_app");
                        mInfoListener.OnInfoListener(17, isFaceChanged);
                    }
                    mCurrentFaceCount = isFaceChanged;
                }
                // A waiting new template is released by the first frame with a face; until then
                // each faceless frame is queued so startRender draws the camera image.
                if (mIsNewTemplate && !mIsUseForIME) {
                    if (mCurrentFaceCount > 0) {
                        mVisitTemplateStatusLock.lock();
                        mIsNewTemplate = false;
                        mVisitTemplateStatusLock.unlock();
                    } else {
                        mVisitPreviewQueueLock.lock();
                        putPreviewInQueue(offscreen);
                        mVisitPreviewQueueLock.unlock();
                    }
                }
                mIsProcessed = true;
            } else {
                return 5;
            }
        } catch (Exception e) {
            LogUtil.LogE(TAG, "startProcess_2 meet error : " + e.getMessage());
        } finally {
            mIsProcessIn = false;
        }
        LogUtil.LogD(TAG, "startProcess_2 api_process_time = " + (System.currentTimeMillis() - start));
        LogUtil.LogD(TAG, "startProcess_2 out , ret = " + retCode);
        return retCode;
    }

    /**
     * Snaps a device angle to the nearest right angle within 30 degrees, e.g. 100 becomes 90 and
     * 300 becomes 270. Angles in the gaps (30 to 59, 120 to 149, 210 to 239, 301 to 329) or
     * outside [0, 360) leave mModelOrientation unchanged.
     */
    private void updateModelOrientation(int degree) {
        int curDegree = mModelOrientation;
        if ((degree >= 0 && degree < 30) || (degree >= 330 && degree < 360)) {
            curDegree = 0;
        } else if (degree >= 60 && degree < 120) {
            curDegree = 90;
        } else if (degree >= 150 && degree < 210) {
            curDegree = 180;
        } else if (degree >= 240 && degree <= 300) {
            curDegree = 270;
        }
        LogUtil.LogD(TAG, "updateModelOrientation degree1 = " + degree + " , degree2 = " + curDegree);
        mModelOrientation = curDegree;
    }

    /**
     * 传入帧buffer数据进行人脸识别
     *
     * @param frameBuffer    帧数据frameBuffer
     * @param cameraRotation 设备方向角度，取值范围：[0-360)
     * @return 0 表示成功；其它表示不成功。
     */
    public int startProcess(byte[] frameBuffer, int cameraRotation) {
        // Same flow as the Image overload, but frame width, height and pitch come from init rather
        // than from the buffer.
        LogUtil.LogD(TAG, "startProcess_1 in. this = " + this + " , threadId = " + Thread.currentThread().getId());
        long start = System.currentTimeMillis();
        try {
            mLock.lock();
            if (!mIsInitFinish) {
                LogUtil.LogW(TAG, "startProcess_1() failed, engine is not inited. ");
                return 5;
            }
        } finally {
            mLock.unlock();
        }
        int retCode = 0;
        try {
            mIsProcessIn = true;
            if (mIsRequestClear && mPreviewQueue != null) {
                try {
                    mVisitPreviewQueueLock.lock();
                    // The queued preview frame uses mFrameWidth as its row pitch.
                    putPreviewInQueue(new ASVLOFFSCREEN(frameBuffer, mFrameWidth, mFrameWidth, mFrameHeight, true));
                } catch (Exception e) {
                    LogUtil.LogE(TAG, "startProcess_1 putPreviewInQueue_ error = " + e.getMessage());
                } finally {
                    mVisitPreviewQueueLock.unlock();
                }
                mIsProcessed = true;
                return 0;
            }
            // The engine input is built from init's dimensions, so the buffer must hold a frame of
            // that size.
            ArcSoftOffscreen asvloffscreen = new ArcSoftOffscreen(mFrameWidth, mFrameHeight, 2050, frameBuffer);
            LogUtil.LogD(TAG, "startProcess_1() frameInfo : w=" + asvloffscreen.getWidth() + ", h = " + asvloffscreen.getHeight() + " ,pitch=" + mFrameWidth + " , data = " + frameBuffer + " ,len=" + frameBuffer.length);
            updateModelOrientation(cameraRotation);
            mAvatarEngine.setDevicesOrientation(mModelOrientation);
            // Taken before the init re-check, so the logged algorithm time covers only the process
            // call below.
            long algorithmStart = System.currentTimeMillis();

            // Face-count notification and new-template release follow the same rules as the Image
            // overload.
            if (mIsInitFinish) {
                retCode = (int) mAvatarEngine.process(asvloffscreen, mImageOrientation, mIsMirror);
                LogUtil.LogD(TAG, "startProcess_1 algorithm_process_time = " + (System.currentTimeMillis() - algorithmStart));
                int isFaceChanged = ENABLE_MAX_FACE_COUNT;
                if (retCode != 0) {
                    isFaceChanged = 0;
                    LogUtil.LogE(TAG, "startProcess_1() failed, ret = " + retCode);
                }
                LogUtil.LogD(TAG, "startProcess_1 face_count old= " + mCurrentFaceCount + " , new = " + isFaceChanged);
                if (mCurrentFaceCount != isFaceChanged) {
                    if (mInfoListener != null) {
                        LogUtil.LogD(TAG, "startProcess_1 face_count = " + isFaceChanged + " , notify_app");
                        mInfoListener.OnInfoListener(17, isFaceChanged);
                    }
                    mCurrentFaceCount = isFaceChanged;
                }
                if (mIsNewTemplate && !mIsUseForIME) {
                    if (mCurrentFaceCount > 0) {
                        mVisitTemplateStatusLock.lock();
                        mIsNewTemplate = false;
                        mVisitTemplateStatusLock.unlock();
                    } else {
                        mVisitPreviewQueueLock.lock();
                        putPreviewInQueue(new ASVLOFFSCREEN(frameBuffer, mFrameWidth, mFrameWidth, mFrameHeight, true));
                        mVisitPreviewQueueLock.unlock();
                    }
                }
                mIsProcessed = true;
            } else {
                return 5;
            }
        } catch (Exception e) {
            LogUtil.LogE(TAG, "startProcess_1() meet error = " + e.getMessage());
        } finally {
            mIsProcessIn = false;
        }
        LogUtil.LogD(TAG, "startProcess_1 api_process_time = " + (System.currentTimeMillis() - start));
        LogUtil.LogD(TAG, "startProcess_1 out. ret = " + retCode);
        return retCode;
    }

    /**
     * 在当前gl线程环境中渲染图像
     */
    public int startRender() {
        // Must run on a thread with a current EGL context, since the surface size and all GL
        // helpers come from it.
        LogUtil.LogD(TAG, "startRender in , glGetError=" + GLES20.glGetError() + " ,this=" + this + " ,startRender_threadId=" + Thread.currentThread().getId());
        long start = System.currentTimeMillis();
        try {
            mLock.lock();
            if (!mIsInitFinish) {
                LogUtil.LogW(TAG, "startRender() failed, engine is not inited. ");
                return 5;
            }
        } finally {
            mLock.unlock();
        }
        // Rendering waits for a completed startProcess so there is either a processed frame or a
        // queued preview to draw.
        if (!mIsProcessed) {
            LogUtil.LogD(TAG, "startRender process not ready");
            return 5;
        }
        LogUtil.LogD(TAG, "startRender_ mIsRequestClear = " + mIsRequestClear + " ,mCurrentFaceCount = " + mCurrentFaceCount + " ,q_frame_count = " + mPreviewQueue.size());

        try {
            mIsRenderIn = true;
            // The surface is re-read every frame, and initFramebuffer rebuilds the framebuffer
            // when its size changes.
            queryEGLInfo();
            initGLUtilIfNeed();
            int curTextureId = 0;
            // A queued camera frame takes priority over the avatar; each call consumes one queued
            // frame.
            if (mPreviewQueue != null && !mPreviewQueue.isEmpty()) {
                if (mPrevireRender == null) {
                    initPreviewRender();
                }
                curTextureId = renderPreview();
                LogUtil.LogD(TAG, "startRender render preview.");
            } else {
                if (mPreviewQueue != null && mPreviewQueue.size() > 0) {
                    mVisitPreviewQueueLock.lock();
                    mPreviewQueue.clear();
                    mVisitPreviewQueueLock.unlock();
                }
                curTextureId = renderAvatar();
            }
            // Recording and capture both use the texture just drawn and skip any id of 0 or below.
            recordingIfNeed(curTextureId);
            captureIfNeed(curTextureId);
        } catch (Exception e) {
            LogUtil.LogE(TAG, "startRender meet error = " + e.getMessage());
        } finally {
            mIsRenderIn = false;
        }
        LogUtil.LogD(TAG, "startRender api_render_time = " + (System.currentTimeMillis() - start));
        LogUtil.LogD(TAG, "startRender out , glGetError=" + GLES20.glGetError());
        return 0;
    }

    /**
     * Caller must hold mVisitPreviewQueueLock. With two frames [A, B] queued, adding C polls A
     * first, leaving [B, C], so only the newest frames are kept.
     */
    private void putPreviewInQueue(ASVLOFFSCREEN offscreen) {
        if (mPreviewQueue.size() >= PREVIEW_QUEUE_SIZE) {
            mPreviewQueue.poll();
        }
        mPreviewQueue.offer(offscreen);
    }

    /**
     * Writes the offscreen's Y data to a file whose name records width, height, first row stride
     * and current time; I/O errors are printed, not thrown.
     */
    private void dumpNv21(ASVLOFFSCREEN offscreen) {
        String fileName = "/sdcard/Pictures/" + offscreen.getWidth() + "x"
                + offscreen.getHeight()
                + "_pitch_" + offscreen.getRowStride()[0]
                + "_" + System.currentTimeMillis()
                + ".nv21";
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileName);
            fileOutputStream.write(offscreen.getYData());
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one queued camera frame into the framebuffer, then draws that framebuffer's texture to
     * the current surface with depth 0 and no vertical flip, returning the texture id.
     */
    private int renderPreview() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mVisitPreviewQueueLock.lock();
        ASVLOFFSCREEN offscreen = mPreviewQueue.poll();
        mVisitPreviewQueueLock.unlock();
        // Pitches and orientation are taken from the first preview frame after init and reused for
        // later frames.
        if (!mIsCorrectMirrorAndDegreeAlready) {
            mPrevireRender.setPitches(offscreen.getRowStride());
            mPrevireRender.setMirrorAndDegree(mIsMirror, mImageOrientation);
            mPrevireRender.setEnableFlipY(1);
            mIsCorrectMirrorAndDegreeAlready = true;
            LogUtil.LogD(TAG, "renderPreview correct mirror and degree.");
        }
        mFBOUtil.bind(false, true);
        mPrevireRender.renderWithImageBuffer(offscreen);
        mFBOUtil.unBind(false, false);
        int curTextureId = mFBOUtil.getTextureId();
        mRenderTool.setDepthValue(0);
        mRenderTool.setEnableFlipY(0);
        mRenderTool.renderWithTextureId(curTextureId);
        return curTextureId;
    }

    /**
     * 设置一张背景图片
     */
    public synchronized int setBackground(Bitmap bkImage) {
        if (bkImage == null || bkImage.isRecycled()) {
            return 2;
        }
        if (mBackground != null && !mBackground.isRecycled()) {
            mBackground.recycle();
        }
        mBackground = bkImage;
        mReloadBackground = true;
        return 0;
    }

    /**
     * Clears, draws the background at depth 1.0 with vertical flip into the framebuffer, lets the
     * engine render the avatar on top at surface size, then draws the framebuffer texture to the
     * surface; the engine's result is only logged.
     */
    private int renderAvatar() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        int backgroundTex = loadBackground();
        // Without a background texture the avatar is still rendered, just over the cleared
        // framebuffer.
        if (backgroundTex <= 0) {
            LogUtil.LogE("renderAvatar", "loadBackground fail...");
        }
        mFBOUtil.bind(true, true);
        if (backgroundTex > 0) {
            mRenderTool.setDepthValue(1.0f);
            mRenderTool.setEnableFlipY(1);
            mRenderTool.renderWithTextureId(backgroundTex);
            int err = GLES20.glGetError();
            LogUtil.LogD(TAG, "DrawSurfaceWithTex backgroundTex err = " + err);
        }
        long algorithmStart = System.currentTimeMillis();
        int result = (int) mAvatarEngine.render(mSurfaceWidth, mSurfaceHeight, 180, true, null, null);
        LogUtil.LogD(TAG, "algorithm_render_time = " + (System.currentTimeMillis() - algorithmStart));

        mFBOUtil.unBind(false, true);

        int textureId = mFBOUtil.getTextureId();
        boolean isTetxureIdValid = (textureId > 0);
        LogUtil.LogD(TAG, "result = " + result + " ,textureId=" + textureId + " ,mIsRequestCapture=" + mIsRequestCapture + " , isTetxureIdValid=" + isTetxureIdValid);

        if (mIsRequestCapture) {
            LogUtil.LogD(TAG, "get capture request.");
        }

        if (isTetxureIdValid) {
            mRenderTool.setDepthValue(0);
            mRenderTool.setEnableFlipY(0);
            mRenderTool.renderWithTextureId(textureId);
            int[] viewPort = new int[4];
            GLES30.glGetIntegerv(GLES30.GL_VIEWPORT, viewPort, 0);
            LogUtil.LogD(TAG, "AnimalAvatarApi_glDimension: "
                    + " surface_w = " + mSurfaceWidth
                    + " , surfaceH = " + mSurfaceHeight
                    + " , viewpPort = [ " + viewPort[0] + ", " + viewPort[1] + ", " + viewPort[2] + " , " + viewPort[3]
                    + " ] glGetError = " + GLES20.glGetError());
            LogUtil.LogD(TAG, "DrawSurfaceWithTex.render ,glGetError=" + GLES20.glGetError());
        }
        return textureId;
    }

    /**
     * Uploads a pending bitmap once the surface size is known and returns the helper's texture id.
     * When the bitmap is invalid or the size is 0 it returns 0 and leaves the reload flag set, so
     * the upload is tried again next frame.
     */
    private synchronized int loadBackground() {
        if (mReloadBackground) {
            if (mBackground == null || mBackground.isRecycled()) {
                LogUtil.LogE("AnimalAvatarApi", "LoadBackground Invalid mBackground");
                return 0;
            } else {
                if (mSurfaceWidth == 0 || mSurfaceHeight == 0) {
                    LogUtil.LogE("AnimalAvatarApi", "LoadBackground error");
                    return 0;
                }
                mTextureHelper.loadTexture(mBackground);
                LogUtil.LogD("", "mTextureHelper.loadTexture err = " + GLES20.glGetError());
                mReloadBackground = false;
            }
        }

        // Without a pending reload this is the id from the last upload.
        return mTextureHelper.getTextureId();
    }

    /**
     * Sends the frame to the encoder only while recording is requested and not paused, then checks
     * time and size limits.
     */
    private void recordingIfNeed(int textureId) {
        long start = System.currentTimeMillis();
        if (textureId <= 0) {
            LogUtil.LogE(TAG, "recordingIfNeed textureId = " + textureId);
            return;
        }
        if (!mIsRequestPauseRecording && mMediaManager != null) {
            if (mIsRequestRecording) {
                mMediaManager.drawSurfaceWithTextureId(textureId);
                LogUtil.LogD(TAG, "drawSurfaceWithTextureId ok.");
                LogUtil.LogD(TAG, "controlRecordingProcess ok.");
                controlRecordingProcess();
            }
            LogUtil.LogD(TAG, "api_recording_time = " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Reads the whole current draw surface, not the texture, as RGBA: a 1080 x 1920 surface needs
     * 1080 * 1920 * 4 = 8,294,400 bytes.
     */
    private void captureIfNeed(int textureId) {
        if (mIsRequestCapture && textureId > 0) {
            long start = System.currentTimeMillis();
            EGLDisplay eglDisplay = EGL14.eglGetCurrentDisplay();
            EGLSurface eglSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            int[] outWidth = new int[1];
            int[] outHeight = new int[1];

            EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, outWidth, 0);
            EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, outHeight, 0);

            int eglSurfaceWidth = outWidth[0];
            int eglSurfaceHeight = outHeight[0];
            long endTime = System.currentTimeMillis();
            LogUtil.LogD(TAG, "capture_getEGLState_time=" + (endTime - start));

            int mGlReadPixelsBufferSize = eglSurfaceWidth * eglSurfaceHeight * 4;
            final ByteBuffer textureBuffer = ByteBuffer.allocateDirect(mGlReadPixelsBufferSize);
            textureBuffer.order(ByteOrder.nativeOrder());

            long startTime = System.currentTimeMillis();
            GLES20.glReadPixels(0, 0, eglSurfaceWidth, eglSurfaceHeight, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, textureBuffer);
            long stopTime = System.currentTimeMillis();
            LogUtil.LogD(TAG, "capture_time=" + (stopTime - startTime));

            // Cleared after the read, so each capture() request yields one result.
            mIsRequestCapture = false;

            // The callback runs on a new thread and reads mCaptureCB when it runs, so a later
            // capture() can replace it first.
            Thread saveImageThread = new Thread("saveImageThread") {
                @Override
                public void run() {
                    super.run();
                    if (mCaptureCB != null) {
                        mCaptureCB.GetCaptureResult(textureBuffer);
                    }
                }
            };
            saveImageThread.start();
        }
    }

    /**
     * Render engine and texture helper are built once per init; the framebuffer is checked every
     * frame against the surface size.
     */
    private void initGLUtilIfNeed() {
        if (mRenderTool == null) {
            mRenderTool = new GLRenderEngine(773);
            mRenderTool.initRgbaTextureIds();
            mRenderTool.initVao();
        }
        initFramebuffer();
        if (mTextureHelper == null) {
            mTextureHelper = new TextureHelper();
            mTextureHelper.initTexture();
        }
    }

    /**
     * Sized from init's frame dimensions, not from the surface.
     */
    private void initPreviewRender() {
        if (mPrevireRender == null) {
            mPrevireRender = new GLRenderEngine(mFrameWidth, mFrameHeight, 2050);
            mPrevireRender.initNv21TextureIds();
            mPrevireRender.initVao();
        }
    }

    /**
     * Wraps the frame's Y data for the engine and applies the first row stride to all four planes,
     * falling back to the width when no strides exist.
     */
    private ArcSoftOffscreen convertOurScreenToAsvScreen(ASVLOFFSCREEN offscreen) {
        ArcSoftOffscreen avatarOffscreen = new ArcSoftOffscreen(offscreen.getWidth(),
                offscreen.getHeight(),
                2050,
                offscreen.getYData());
        int[] pitches = offscreen.getRowStride();
        int pitch = pitches != null ? pitches[0] : offscreen.getWidth();
        avatarOffscreen.setPitch(pitch, pitch, pitch, pitch);
        return avatarOffscreen;
    }

    /**
     * Recreates the framebuffer on first use or whenever the surface size differs from its own,
     * releasing the old one first.
     */
    private void initFramebuffer() {
        if (mFBOUtil == null || mSurfaceWidth != mFBOUtil.getWidth() || mSurfaceHeight != mFBOUtil.getHeight()) {
            if (mFBOUtil != null) {
                mFBOUtil.unInit();
                LogUtil.LogD(TAG, "initFramebuffer init FBO size change : from [ " + mFBOUtil.getWidth() + "," + mFBOUtil.getHeight() + "] to [" + mSurfaceWidth + "," + mSurfaceHeight + "]");
            } else {
                LogUtil.LogD(TAG, "initFramebuffer init FBO first time. size :[" + mSurfaceWidth + "," + mSurfaceHeight + "]");
            }
            mFBOUtil = new GLFramebuffer();
            mFBOUtil.init(mSurfaceWidth, mSurfaceHeight, true);
        }
    }

    /**
     * Each call reports time and size callbacks when a new interval is crossed: with duration
     * 3,200,000 and count 2, the quotient 3 fires codes 258 and 260 and stores 3. If both limits
     * are exceeded in one frame both stop codes fire, and the second stopRecording returns early
     * because recording is already off.
     */
    private void controlRecordingProcess() {
        long duration = mMediaManager.getMuxerTimeElapsed();
        long fileSize = mMediaManager.getMuxerSizeRecorded();

        LogUtil.LogD(TAG, "controlRecordingProcess getMuxerSizeRecorded = " + fileSize);
        long adjuestedMaxSizle = adjustWritingFileSizeSinceCache(mMaxRecordingFileSize);
        LogUtil.LogD(TAG, "controlRecordingProcess adjuestedMaxSizle = " + adjuestedMaxSizle);
        long diff = duration / RECORDING_CALLBACK_INTERVAL;
        if (diff > mRecordTimeCallbackCount) {
            mRecordTimeCallbackCount = diff;
            if (mRecordingListener != null) {
                LogUtil.LogD(TAG, "controlRecordingProcess every recording callback interval ");
                mRecordingListener.onRecordingListener(258, duration);
                mRecordingListener.onRecordingListener(260, fileSize);
            }
        }
        LogUtil.LogD(TAG, "controlRecordingProcess callback current time/filesize ok");

        // 1. 录制结束控制
        if (mMaxRecordingDuration > 0 && duration > mMaxRecordingDuration) {
            LogUtil.LogD(TAG, "controlRecordingProcess reach max duration = " + duration);
            stopRecording();
            if (mRecordingListener != null) {
                mRecordingListener.onRecordingListener(257, duration);
            }
        }

        // 2. 录制结束控制
        if (adjuestedMaxSizle > 0 && fileSize > adjuestedMaxSizle) {
            LogUtil.LogD(TAG, "controlRecordingProcess reach max filesize = " + fileSize);
            stopRecording();
            if (mRecordingListener != null) {
                mRecordingListener.onRecordingListener(259, fileSize);
            }
        }
        LogUtil.LogD(TAG, "controlRecordingProcess out");
    }

    /**
     * Lowers the size limit by the 500K write cache: 10,000,000 becomes 9,488,000, while 300,000
     * becomes 1 so the limit stays active; 0 or less returns 0, which disables the check.
     */
    private long adjustWritingFileSizeSinceCache(long filesize) {
        if (filesize <= 0) {
            return 0;
        }
        return (filesize - RECORD_CACHE_SIZE) <= 0 ? 1 : filesize - RECORD_CACHE_SIZE;
    }

    /**
     * 获取人脸个数
     */
    public int getFaceResult() {
        // Returns 0 or 1, the value set by the last engine process call, and 0 after init.
        return mCurrentFaceCount;
    }

    /**
     * 拍照，结果以RGBA格式的ByteBuffer通过CaptureCallback返回
     * 调用该函数后需要调用startRender才会进行拍照
     *
     * @param captureCB 拍照结果回调
     */
    public void capture(CaptureCallback captureCB) {
        // Only records the request; the read happens in the next startRender with a valid texture,
        // and a second call before then replaces the callback.
        LogUtil.LogD(TAG, "capture in,this=" + this + " ,stickerApi_capture_threadId=" + Thread.currentThread().getId());
        try {
            mLock.lock();
            if (!mIsInitFinish) {
                LogUtil.LogE(TAG, "capture-> StickerApi is not init.");
                return;
            }
        } finally {
            mLock.unlock();
        }
        mCaptureCB = captureCB;
        mIsRequestCapture = true;
        LogUtil.LogD(TAG, "capture out");
    }

    /**
     * 启动视频录制功能
     * @param filePath 录制保存的文件的存放路径
     * @param listener RecordingListener回调接口
     * @param screenOrientation 屏幕方向 ：
     *                   0：0°
     *                   90：90°
     *                   180：180°
     *                   270：270°
     * @param videoWidth 视频的宽度
     * @param videoHeight 视频的高度
     * @param biteRate 视频编码的比特率
     * @return  错误码，0 表示录制开启成功，其它表示失败
     */
    public int startRecording(String filePath,
                              RecordingListener listener,
                              int screenOrientation,
                              int videoWidth,
                              int videoHeight,
                              int biteRate) {
        // Checks in order: not initialised returns 1, zero size or empty path returns 2, and an
        // active recording or an orientation other than 0, 90, 180 or 270 throws.
        LogUtil.LogD(TAG, "startRecording in , this" + this + " ,stickerApi_startRecording_threadId=" + Thread.currentThread().getId());
        try {
            mLock.lock();
            if (!mIsInitFinish) {
                LogUtil.LogE(TAG, "startRecording-> StickerApi is not init.");
                return 1;
            }
        } finally {
            mLock.unlock();
        }
        if (videoWidth == 0 || videoHeight == 0 || filePath.length() == 0) {
            return 2;
        }
        if (mMediaManager != null) {
            throw new RuntimeException("Recording has been started already.");
        }
        if (screenOrientation != 0 && 90 != screenOrientation && 180 != screenOrientation && 270 != screenOrientation) {
            throw new RuntimeException("StickerApi-> startRecording(...) screenOrientation = " + screenOrientation
                    + " is invalid");
        }
        mRecordingListener = listener;
        // The encoder shares mCurrentContext; when no render has stored one yet, it is read from
        // the calling thread's current EGL context.
        if (EGL14.EGL_NO_CONTEXT == mCurrentContext) {
            queryEGLInfo();
        }
        LogUtil.LogD(TAG, "default : dispaly=" + mCurrentDisplay + " , context=" + mCurrentContext + " , surface=" + mCurrentSurface);
        mMediaManager = new MediaManager(filePath,
                videoWidth,
                videoHeight,
                mImageOrientation,
                mIsMirror,
                screenOrientation,
                mRecordingListener);
        // Encoders are configured in this order before recording starts: count, video with shared
        // context and bit rate, then audio.
        mMediaManager.setEncoderCount(2);
        mMediaManager.initVideoEncoderWithSharedContext(mCurrentContext, biteRate);
        mMediaManager.initAudioEncoder();
        mMediaManager.startRecording();

        // Frames reach the encoder only after these flags are set, on the next startRender.
        mIsRequestRecording = true;
        mIsRequestPauseRecording = false;
        CodecLog.enableLog(mIsEnbaleLog);
        LogUtil.LogD(TAG, "startRecording out");
        return 0;
    }

    /**
     * Reads display, draw surface and context current on the calling thread; if the surface query
     * fails the zeroed arrays leave the size at 0, which blocks background upload.
     */
    private void queryEGLInfo() {
        LogUtil.LogD("AnimalAvatarApi", "queryEGLInfo in");
        mCurrentDisplay = EGL14.eglGetCurrentDisplay();
        mCurrentSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        mCurrentContext = EGL14.eglGetCurrentContext();
        int [] outWidth = new int[1];
        int [] outHeight = new int[1];
        EGL14.eglQuerySurface(mCurrentDisplay, mCurrentSurface, EGL14.EGL_WIDTH,
                outWidth, 0);
        EGL14.eglQuerySurface(mCurrentDisplay, mCurrentSurface, EGL14.EGL_HEIGHT,
                outHeight, 0);
        mSurfaceWidth = outWidth[0];
        mSurfaceHeight  = outHeight[0];
        LogUtil.LogD("AnimalAvatarApi", "queryEGLInfo out ,surfaceW = " + mSurfaceWidth
                + " ,surfaceH = " + mSurfaceHeight);
    }

    /**
     * 停止视频录制功能。
     * @return  错误码，0 表示停止成功，其它表示失败
     */
    public int stopRecording() {
        // Returns 0 when nothing is recording. A paused recording is resumed before stop, and the
        // duration and size limits are reset, so they must be set again for each recording.
        LogUtil.LogD(TAG, "stopRecording in ,this=" + this + " ,stickerApi_stopRecording_threadId=" + Thread.currentThread().getId());
        try {
            mLock.lock();
            if (!mIsInitFinish) {
                return 1;
            }
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
        if (!mIsRequestRecording) {
            return 0;
        }
        if (mMediaManager != null) {
            resumeRecording();
            mMediaManager.stopRecording();
            mMediaManager = null;
        }
        mIsRequestRecording = false;
        mIsRequestPauseRecording = false;
        mMaxRecordingDuration = 0;
        mRecordTimeCallbackCount = 0;
        mMaxRecordingFileSize = 0;
        LogUtil.LogD(TAG, "stopRecording out");
        return 0;
    }

    /**
     * 恢复视频录制功能。
     * @return  错误码，0 表示恢复成功，其它表示失败
     */
    public int resumeRecording() {
        // Returns 5 unless a recording is active and paused.
        LogUtil.LogD(TAG, "resumeRecording in , this=" + this + " ,stickerApi_resumeRecording_threadId=" + Thread.currentThread().getId());
        try {
            mLock.lock();
            if (!mIsInitFinish) {
                LogUtil.LogE(TAG, "resumeRecording-> StickerApi is not init.");
                return 1;
            }
        } finally {
            mLock.unlock();
        }
        if (mMediaManager == null || !mIsRequestRecording || !mIsRequestPauseRecording) {
            return 5;
        }
        int retCode = mMediaManager.resumeRecording();
        mIsRequestPauseRecording = false;
        LogUtil.LogD(TAG, "resumeRecording out");
        return retCode;
    }

    /**
     * 暂停视频录制功能。
     * @return  错误码，0 表示暂停成功，其它表示失败
     */
    public int pauseRecording() {
        // The pause flag is raised before the encoder call, so recordingIfNeed stops sending
        // frames from the next render on.
        LogUtil.LogD(TAG, "pauseRecording in ,this=" + this + " ,stickerApi_pauseRecording_threadId=" + Thread.currentThread().getId());
        try {
            mLock.lock();
            if (!mIsInitFinish) {
                return 1;
            }
        } finally {
            mLock.unlock();
        }
        if (mMediaManager == null || !mIsRequestRecording) {
            return 5;
        }
        mIsRequestPauseRecording = true;
        LogUtil.LogD(TAG, "pauseRecording out");
        return mMediaManager.pauseRecording();
    }

    /**
     * 设置视频录制最大时长，达到此时长自动停止录制。
     * 传入值必须大于0
     * @return  错误码，0 表示设置成功，其它表示失败
     */
    public int setMaxDuration(long maxDuration) {
        // No init check; a value of 0 or less returns 2 and keeps the previous limit. The limit is
        // compared with the muxer's elapsed time and lasts until stopRecording resets it.
        LogUtil.LogD(TAG, "setMaxDuration in ,glGetError=" + GLES20.glGetError() + " ,this=" + this + " ,_setMaxDuration_threadId=" + Thread.currentThread().getId());
        int retCode = 0;
        if (maxDuration <= 0) {
            retCode = 2;
        } else {
            mMaxRecordingDuration = maxDuration;
        }
        LogUtil.LogD(TAG, "setMaxDuration out , ret = " + retCode + " mMaxRecordingDuration=" + mMaxRecordingDuration);
        return retCode;
    }

    /**
     * 设置视频录制最大文件大小(单位：Byte)，录制文件超过此大小（扣除缓冲残留）时自动停止录制。
     * 传入值必须大于0
     * @return  错误码，0 表示设置成功，其它表示失败
     */
    public int setMaxFileSize(long maxFileSize) {
        // A value of 0 or less returns 2 and keeps the previous limit; the effective limit is
        // reduced by RECORD_CACHE_SIZE in controlRecordingProcess.
        LogUtil.LogD(TAG, "setMaxFileSize in ,glGetError=" + GLES20.glGetError() + " ,this=" + this + " ,_setMaxFileSize_threadId=" + Thread.currentThread().getId());
        int retCode = 0;
        if (maxFileSize <= 0) {
            retCode = 2;
        } else {
            mMaxRecordingFileSize = maxFileSize;
        }
        LogUtil.LogD(TAG, "setMaxFileSize out , ret = " + retCode + " mMaxRecordingFileSize=" + mMaxRecordingFileSize);
        return retCode;
    }

    /**
     * 使能log
     */
    public void enableLog(boolean value) {
        // Applies to both the API log and the codec log.
        mIsEnbaleLog = value;
        LogUtil.setEnabled(mIsEnbaleLog);
        CodecLog.enableLog(mIsEnbaleLog);
    }

    /**
     * 释放引擎资源
     * 此函数必须和init一一对应使用
     */
    public int uninit() {
        // Stops any recording first, then under mLock marks the engine uninitialised so new calls
        // fail their init check before resources are released.
        LogUtil.LogD(TAG, "uninit in ,glGetError=" + GLES20.glGetError() + " ,this=" + this + " ,Api_uninit_threadId=" + Thread.currentThread().getId());
        long start = System.currentTimeMillis();
        stopRecording();
        try {
            mLock.lock();
            if (!mIsInitFinish) {
                LogUtil.LogW(TAG, "uninit () failed, engine is not inited. ");
                return 5;
            }
            mIsInitFinish = false;
            // Waits for in-flight process or render calls: n starts at 100 and the loop breaks
            // when it reaches 0, so there are at most 99 sleeps of 1 ms before teardown continues
            // anyway.
            int n = 100;
            while (mIsProcessIn || mIsRenderIn) {
                try {
                    LogUtil.LogD(TAG, "uninit ()_mIsProcessIn = " + mIsProcessIn);
                    if (--n <= 0) {
                        break;
                    }
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mIsCorrectMirrorAndDegreeAlready = false;
            mIsStickerRunning = false;
            mIsRequestCapture = false;
            mIsRequestClear = true;
            mPreviewQueue.clear();
            // Clearing and nulling the queue returns the state to how the constructor left it.
            mPreviewQueue = null;

            if (mAvatarEngine != null) {
                LogUtil.LogD(TAG, "AvatarEngine.uninit() in");
                mAvatarEngine.releaseRender();
                mAvatarEngine.uninitialize();
                mAvatarEngine = null;
                LogUtil.LogD(TAG, "AvatarEngine.uninit() out");
            }

            if (mBackground != null && !mBackground.isRecycled()) {
                mBackground.recycle();
                mBackground = null;
            }
            // These helpers release GL objects, so the calls act on whatever EGL context is
            // current on the calling thread.
            if (mTextureHelper != null) {
                mTextureHelper.deleteTexture();
                mTextureHelper = null;
            }
            if (mFBOUtil != null) {
                mFBOUtil.unInit();
                mFBOUtil = null;
            }
            if (mPrevireRender != null) {
                mPrevireRender.unInit();
                mPrevireRender = null;
            }
            if (mRenderTool != null) {
                mRenderTool.unInit();
                mRenderTool = null;
            }
            // EGL handles and surface size are reset so the next init and render read them again.
            mCurrentContext = EGL14.EGL_NO_CONTEXT;
            mCurrentSurface = EGL14.EGL_NO_SURFACE;
            mCurrentDisplay = EGL14.EGL_NO_DISPLAY;
            mSurfaceWidth = 0;
            mSurfaceHeight = 0;
            mIsProcessIn = false;
            mIsRenderIn = false;
            mIsRequestClear = true;
            mIsNewTemplate = false;
            mIsProcessed = false;
        } finally {
            mLock.unlock();
        }

        LogUtil.LogD(TAG, "uninit out , glGetError=" + GLES20.glGetError());
        LogUtil.LogD(TAG, "setTemplate api_uninit_time = " + (System.currentTimeMillis() - start));
        return 0;
    }

    /**
     * Reads the first line of a fixed command file as an integer; a missing file or blank line
     * gives 0, and non-numeric text throws NumberFormatException, which neither catch handles.
     */
    private int readCommand() {
        File f = new File("/sdcard/a_command/command.txt");
        if (!f.exists()) {
            return 0;
        }
        int command = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(f));
            String line = reader.readLine();
            if (line != null && !line.trim().isEmpty()) {
                command = Integer.valueOf(line.trim());
            } else {
                reader.close();
                return 0;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return command;
    }

}
