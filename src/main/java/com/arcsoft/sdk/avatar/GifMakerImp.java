/*
 * Turns each action of a loaded avatar into a GIF file by rendering frames offscreen and feeding
 * the read-back pixels to a GifEncoder. The object is itself a worker thread, started by the
 * constructor, that owns a 1440x1440 EGL context and runs queued Runnables one at a time.
 * runAndWait hands work to that thread and blocks the caller on mLock until the work signals back.
 * load must come first, because it builds the native engine on the worker and lists the actions.
 * execute then runs an AsyncTask that, for each action until cancelled, starts an encoder, renders
 * every frame through the worker, ends the encoder and reports progress, and finally asks the
 * worker to exit, which frees all GL and engine resources.
 */
package com.arcsoft.sdk.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.os.AsyncTask;

import com.arcsoft.libgif.ArcBuffer;
import com.arcsoft.libgif.GifEncoder;
import com.arcsoft.sdk.gl.EGLWrapper;
import com.arcsoft.sdk.gl.GLRender;
import com.arcsoft.sdk.gl.TextureHelper;
import com.arcsoft.sdk.util.ERRORDEF;
import com.arcsoft.sdk.util.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Renders avatar actions offscreen on its own GL thread and encodes each
 * action into a GIF file.
 */
public class GifMakerImp extends Thread implements GifMaker, ERRORDEF {
    private static String TAG = "GifMakerImp";
    private LogUtil mLog = new LogUtil(TAG);

    /**
     * These GL objects are created by initGL and freed by releaseGL, both on the worker thread
     * where the EGL context is current.
     */
    private EGLWrapper mEGL;
    private GLRender mTexRenderer;
    private TextureHelper mTexUtil;
    /**
     * Created per action in startMaker and released in endMaker.
     */
    private GifEncoder mEncoder;
    private String mSavePath;

    private GifMaker.MakerCallback mCallback;
    private GenerateGifTask mFileTask;
    /**
     * Output paths in creation order; the list is created in load and handed to the callback on
     * completion or cancel, including the path of the action that was in progress when a cancel
     * hit.
     */
    private ArrayList<String> mGifPaths;
    /**
     * Both are set by the first readPixel call and reused for every later frame.
     */
    private ByteBuffer mPixelBuff;
    private ArcBuffer mArcBuff;

    /**
     * Pending work for the worker thread; it is guarded by mThreadManager's monitor, together with
     * mShouldExit and mExited.
     */
    private ArrayList<Runnable> mEventQueue = new ArrayList<Runnable>();
    private final ThreadManager mThreadManager = new ThreadManager();
    private ArrayList<Avatar.ActionInfo> mGIFInfoList = new ArrayList<Avatar.ActionInfo>();

    private boolean mShouldExit;
    private boolean mExited;
    /**
     * Frame delay passed to GifEncoder.init by startMaker, so a change applies from the next
     * action started.
     */
    private int mIntervalTime = 100;
    /**
     * Frame count of the current action, which renderFrame uses to detect the final frame.
     */
    private int mFrameCount;
    /**
     * Pairs runAndWait callers with the worker: the caller holds this lock while queueing and then
     * waits on it, and the event notifies it when done.
     */
    private final Object mLock = new Object();

    static {
        // Loads the library that backs the native methods declared in this class.
        System.loadLibrary("arcsoft_human_avatar_jni");
    }

    public GifMakerImp() {
        // 线程名称
        super(TAG);

        long beginTime = System.currentTimeMillis();
        // 线程退出条件
        mShouldExit = false;
        // 线程退出状态
        mExited = false;

        // Starts the worker thread, which sets up EGL before it handles any queued event.
        start();

        long costTime = System.currentTimeMillis() - beginTime;
        mLog.d("GifMakerImp, gif maker cost time = " + costTime);
    }

    @Override
    public synchronized int cancel() {
        mLog.d("startMaker GifMakerImp.this = " + GifMakerImp.this);

        if (null != mFileTask) {
            // Cancelling does not interrupt the task; doInBackground checks isCancelled between
            // frames, and onCancelled then reports the paths made so far.
            mFileTask.cancel(false);
        }

        return 0;
    }

    @Override
    public synchronized int execute(String path, MakerCallback cb) {
        mLog.d("startMaker GifMakerImp.this = " + GifMakerImp.this);
        // Returns 0 at once; the GIFs are built on the thread pool, and results arrive through the
        // MakerCallback.
        mResult = 0;
        mSavePath = path;
        mCallback = cb;
        mFileTask = new GenerateGifTask();
        // Passes this maker as the task's only parameter.
        mFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        return mResult;
    }


    /** Result code of the last operation. */
    int mResult = 0;

    @Override
    public synchronized int load(final String fileName, final Avatar.InitData data, final String cacheDirName) {
        mLog.d("init GifMakerImp.this = " + GifMakerImp.this);
        mResult = 0;

        // The engine is built on the worker so that it is created where the EGL context is
        // current; the caller blocks until the event notifies mLock.
        runAndWait(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    mEngine = new AvatarJni();
                    mEngine.init(data.defaultOutlinePath, data.defaultModelData, data.resourcePath);
                    mEngine.load(fileName, cacheDirName);

                    mEngine.setScene(1);

                    // Refilled on each load, so execute sees only the actions of the file just
                    // loaded.
                    mGIFInfoList.clear();
                    mGifPaths = new ArrayList<String>();
                    mEngine.enumActions(mGIFInfoList);
                    mLock.notify();
                }
            }
        });

        return mResult;
    }

    private Avatar mEngine;
    /**
     * The frame each GIF starts at; renderFrame also uses it to recognise the last frame.
     */
    public static final int GIF_FIRST_FRAME_INDEX = 8;

    private void drawFrame(int width, int height, int frameIndex) {
        long nativeID = mEngine.getNativeContext();
        mLog.d("drawFrame nativeContext = " + nativeID);
        // Draws the avatar for frameIndex natively and stores the native return code in mResult.
        mResult = nativeRenderFrame(nativeID, frameIndex);
    }

    private void drawFrame(int width, int height, final Bitmap bmp) {
        // decodeFile gives null for a missing or undecodable PNG, so that layer is skipped here
        // and the frame still renders.
        if (null == bmp) {
            NullPointerException e = new NullPointerException("texImage2D can't be used with a null Bitmap");
            e.printStackTrace();
            return;
        }

        if (bmp.isRecycled()) {
            IllegalArgumentException e = new IllegalArgumentException("bitmap is recycled");
            e.printStackTrace();
            return;
        }

        // Uploads the bitmap into the helper's texture, then draws that texture with GLRender.
        mTexUtil.loadTexture(bmp);
        int textureID = mTexUtil.getTextureId();
        mTexRenderer.renderWithTextureId(textureID, false);
    }

    private int endMaker() {
        mResult = 0;
        mLog.d("endMaker GifMakerImp.this = " + GifMakerImp.this);
        long beginTime = System.currentTimeMillis();

        if (null != mEncoder) {
            mLog.d("[gif_encode] endMaker path " + mSavePath);
            mEncoder.release();
            mEncoder = null;
        }

        // The native call is skipped when the engine holds no native context.
        if (0 != mEngine.getNativeContext()) {
            mResult = nativeEndMaker(mEngine.getNativeContext());
        }

        long costTime = System.currentTimeMillis() - beginTime;
        mLog.d("endMaker, gif maker cost time = " + costTime);

        return mResult;
    }

    private native int nativeEndMaker(long nativeContext);

    @Override
    public void run() {
        try {
            // EGL is set up on this thread before the event loop starts, so every queued event
            // runs with the context current.
            initGL();
            guardedRun();
        } catch (InterruptedException e) {
            // fall thru and exit normally
            e.printStackTrace();
        } finally {
            mLog.d("GifMakerImp threadExiting (A)");
            // This sits in finally so GL and engine resources are freed on this thread even if the
            // loop throws. Then mExited is set and any waiter in requestExit is woken.
            releaseGL();
            mThreadManager.threadExiting(this);
            mLog.d("GifMakerImp threadExiting (B)");
        }

    }

    private void guardedRun() throws InterruptedException {
        while (true) {
            synchronized (mThreadManager) {
                while (true) {
                    // The exit flag is checked before the queue, so events still queued when exit
                    // is requested never run.
                    if (mShouldExit) {
                        return;
                    }

                    if (!mEventQueue.isEmpty()) {
                        Runnable event = mEventQueue.remove(0);

                        if (event != null) {
                            event.run();
                        }
                        // release the lock between events
                        break;
                    }

                    // Woken by the notifyAll in queueEvent or requestExit.
                    mThreadManager.wait();
                }
            }
        }
    }

    /**
     * Size of the offscreen surface, and so of every frame that is rendered and read back.
     */
    static int DEF_EGL_WIDTH = 1440;
    static int DEF_EGL_HEIGHT = 1440;

    private void initGL() {
        if (null == mEGL) {
            long beginTime = System.currentTimeMillis();
            // 初始化EGL
            mEGL = new EGLWrapper(DEF_EGL_WIDTH, DEF_EGL_HEIGHT);
            mEGL.makeCurrent();

            // 初始化纹理工具
            mTexUtil = new TextureHelper();
            mTexUtil.initTexture();
            mTexRenderer = new GLRender();
            mTexRenderer.initRender(true);
            long costTime = System.currentTimeMillis() - beginTime;
            mLog.d("GifMakerImp init-EGL cost time = " + costTime);
        }
    }

    private static class ThreadManager {

        /**
         * Called last by the worker; after this, queueEvent throws and requestExit returns at
         * once.
         */
        synchronized void threadExiting(GifMakerImp thread) {
            thread.mExited = true;
            notifyAll();
        }
    }

    private static class GenerateGifTask extends AsyncTask<GifMakerImp, Integer, Integer> {
        /**
         * The timestamp is taken once per run and shared by all its GIFs, so their names differ
         * only by action name.
         */
        private SimpleDateFormat mDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        private String mTimestamp;

        private LogUtil mLog = new LogUtil(TAG);
        private GifMakerImp mMaker;

        private String getCurrentTimestamp() {
            mTimestamp = mDate.format(new Date());
            return mTimestamp;
        }

        @Override
        protected void onCancelled() {
            // AsyncTask calls this on the UI thread in place of onPostExecute once the task has
            // been cancelled.
            if ((null != mMaker) && (null != mMaker.mCallback)) {
                mMaker.mCallback.onTaskCanceled(mMaker.mGifPaths);
            }
        }

        @Override
        protected Integer doInBackground(GifMakerImp... makers) {
            mLog.i("doInBackground() called");

            mMaker = makers[0];

            // Number of GIFs to generate
            int length = mMaker.mGIFInfoList.size();
            Avatar.ActionInfo ai = null;
            String path = "";
            String time = getCurrentTimestamp();
            StringBuilder sb = new StringBuilder(256);
            int pos = 0;
            int percent = 0;
            // A cancel is checked between actions as well as between frames; the action in
            // progress is still closed by endMaker.
            while ((false == isCancelled()) && (pos < length)) {
                // 1. init gif file path
                ai = mMaker.mGIFInfoList.get(pos);

                // Builds the output path as savePath/<action name>_<timestamp>.gif.
                sb.setLength(0);
                sb.append(mMaker.mSavePath);
                sb.append("/");
                sb.append(ai.szName);
                sb.append("_");
                sb.append(time);

                sb.append(".gif");
                path = sb.toString();
                mMaker.mGifPaths.add(path);
                mLog.i("doInbackground fileName = " + path);
                // Runs on this background thread, not on the worker, to open the encoder and start
                // the native action.
                mMaker.startMaker(ai, path);

                // 2. render and encode
                String fg = "";
                String bg = "";
                for (int i = 0; (false == isCancelled() && (i < ai.frameCount)); i++) {
                    // Frames start at GIF_FIRST_FRAME_INDEX and wrap around, and PNG names are
                    // one-based. With 20 frames, i=0 gives frame 8 and file 9.png, i=12 gives
                    // frame 0, and the last step, i=19, gives frame 7.
                    int indexFrame = (i + GIF_FIRST_FRAME_INDEX) % ai.frameCount;
                    int indexJPG = indexFrame + 1;

                    sb.setLength(0);
                    sb.append(ai.szForegroundPath);
                    sb.append("/");
                    sb.append(indexJPG);
                    sb.append(".png");
                    fg = sb.toString();
                    sb.setLength(0);
                    sb.append(ai.szBackgroundPath);
                    sb.append("/");
                    sb.append(indexJPG);
                    sb.append(".png");
                    bg = sb.toString();
                    // Blocks until the worker has drawn, read back and encoded this frame.
                    mMaker.renderFrame(DEF_EGL_WIDTH, DEF_EGL_HEIGHT, indexFrame, fg, bg);
                }

                // Also reached after a cancel in the middle of an action, so the encoder is still
                // released.
                mMaker.endMaker();

                // 3. loop
                pos++;

                // Progress counts finished actions; for example, 3 actions report 33, 66 and 100.
                percent = ((pos * 100) / length);
                percent = percent > 100 ? 100 : percent;
                publishProgress(percent);
            }

            // Stops the worker and frees GL and the engine whether or not the run was cancelled,
            // so any later load or render throws from queueEvent.
            mMaker.requestExit();

            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if ((null != mMaker) && (null != mMaker.mCallback)) {
                // Runs on the UI thread.
                mMaker.mCallback.onUpdateProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Integer aVoid) {
            mLog.i("onPostExecute IN");
            if ((null != mMaker) && (null != mMaker.mCallback)) {
                // Reports every path on the UI thread.
                mMaker.mCallback.onTaskComplete(mMaker.mGifPaths);

                mLog.i("onPostExecute OUT");
            }
        }
    }

    private native int nativeStartMaker(long nativeContext, Avatar.ActionInfo info);

    private int startMaker(final Avatar.ActionInfo info, final String path) {
        mResult = 0;
        long beginTime = System.currentTimeMillis();

        mFrameCount = info.frameCount;
        mEncoder = new GifEncoder();
        // Opens the GIF at path with the action's size and the current frame interval.
        mEncoder.init(info.width, info.height, mIntervalTime, path);
        mResult = nativeStartMaker(mEngine.getNativeContext(), info);

        long costTime = System.currentTimeMillis() - beginTime;
        mLog.d("startMaker, gif maker savePath = " + path);
        mLog.d("startMaker, gif maker cost time = " + costTime);

        return mResult;
    }

    private native int nativeRenderFrame(long nativeContext, int frameIndex);

    private int renderFrame(final int width, final int height,
                            final int frameIndex, final String foregroundPNG, final String backgroundPNG) {
        mResult = 0;
        mLog.d("renderFrame GifMakerImp.this = " + GifMakerImp.this);

        runAndWait(new Runnable() {

            private void runBody() {
                mLog.d("GifMakerImp@renderFrame threadId = " + Thread.currentThread());
                long beginTime = System.currentTimeMillis();
                // With no engine the frame is left undrawn, but run still notifies mLock, so the
                // caller does not stay blocked.
                if (null == mEngine) {
                    return;
                }

                mLog.d("[DDS] foregroundPNG = " + foregroundPNG);
                mLog.d("[DDS] backgroundPNG = " + backgroundPNG);

                // decodeFile returns null for a missing or unreadable file, and drawFrame skips a
                // null layer.
                Bitmap foregroundBMP = BitmapFactory.decodeFile(foregroundPNG);
                Bitmap backgroundBMP = BitmapFactory.decodeFile(backgroundPNG);

                long costTime = System.currentTimeMillis() - beginTime;
                mLog.d("decodeFile, gif renderFrame cost time = " + costTime);

                beginTime = System.currentTimeMillis();

                // 1. clear
                GLES20.glClearColor(0, 0, 0, 0);
                // Clears to transparent black so that areas no layer covers stay transparent for
                // the blends that follow.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // 设置ViewPort
                GLES20.glViewport(0, 0, width, height);
                // The background is drawn with depth testing off, so it never hides the avatar.
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);

                // 2. background BMP
                drawFrame(width, height, backgroundBMP);
                costTime = System.currentTimeMillis() - beginTime;
                mLog.d("draw backgroundBMP, gif renderFrame cost time = " + costTime);
                beginTime = System.currentTimeMillis();

                // 3. avatar
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                // Avatar pixels blend over the background by their own alpha, with depth testing
                // on.
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                drawFrame(width, height, frameIndex);
                costTime = System.currentTimeMillis() - beginTime;
                mLog.d("draw avatar, gif renderFrame cost time = " + costTime);
                beginTime = System.currentTimeMillis();

                // 4. foreground BMP
                mLog.d("[DDS] glGetError = " + GLES20.glGetError());
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                GLES20.glEnable(GLES20.GL_BLEND);
                // A source factor of ONE suits a foreground whose color is already multiplied by
                // its alpha; depth testing is off, so the foreground always covers the avatar.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                drawFrame(width, height, foregroundBMP);
                GLES20.glDisable(GLES20.GL_BLEND);
                costTime = System.currentTimeMillis() - beginTime;
                mLog.d("draw foregroundBMP, gif renderFrame cost time = " + costTime);
                beginTime = System.currentTimeMillis();

                // 5. read pixel
                ArcBuffer buffer = readPixel(width, height);
                costTime = System.currentTimeMillis() - beginTime;
                mLog.d("readPixel, gif renderFrame cost time = " + costTime);
                beginTime = System.currentTimeMillis();

                // 6. encode; frames start at GIF_FIRST_FRAME_INDEX, so the last one precedes it
                boolean islast = ((frameIndex + 1) % mFrameCount == GIF_FIRST_FRAME_INDEX % mFrameCount);
                // The encoder is null outside the span from startMaker to endMaker, so a frame
                // rendered then is read back but not encoded.
                if (null != mEncoder) {
                    mEncoder.encode(buffer, islast);
                }

                costTime = System.currentTimeMillis() - beginTime;

                // 7. release texture
                if ((null != foregroundBMP) && (false == foregroundBMP.isRecycled())) {
                    foregroundBMP.recycle();
                }

                if ((null != backgroundBMP) && (false == backgroundBMP.isRecycled())) {
                    backgroundBMP.recycle();
                }

                mLog.d("encode, gif renderFrame cost time = " + costTime);
            }

            @Override
            public void run() {
                synchronized (mLock) {
                    long beginTime = System.currentTimeMillis();
                    runBody();
                    long costTime = System.currentTimeMillis() - beginTime;
                    mLog.d("renderFrame, gif maker cost time = " + costTime);

                    // Wakes the runAndWait caller, which must already be waiting because it held
                    // mLock until wait released it.
                    mLock.notify();
                }

            }
        });

        return mResult;
    }

    private void releaseGL() {
        mLog.d("release GifMakerImp.this = " + GifMakerImp.this);

        long begintime = System.currentTimeMillis();

        mLog.d("release, mTexUtil = " + mTexUtil);
        if (null != mTexUtil) {
            // Resources are freed in reverse order of creation, with the engine before the EGL
            // context, so its GL resources go while the context is still current.
            mTexUtil.deleteTexture();
            mTexUtil = null;
        }

        mLog.d("release, mTexRenderer = " + mTexRenderer);
        if (null != mTexRenderer) {
            mTexRenderer.unInitRender();
            mTexRenderer = null;
        }

        mLog.d("release, mEngine = " + mEngine);
        if (null != mEngine) {
            mEngine.renderRelease();
            mEngine.release();
            mEngine = null;
        }
        mLog.d("release, mEGL = " + mEGL);
        if (null != mEGL) {
            mEGL.makeUnCurrent();
            mEGL.release();
            mEGL = null;
        }

        long costime = System.currentTimeMillis() - begintime;

        mLog.d("release, cost time = " + costime);
    }

    private void queueEvent(Runnable event) {
        if (event == null) {
            // Exceptions thrown here propagate to the caller of runAndWait.
            throw new IllegalArgumentException("r must not be null");
        }

        synchronized (mThreadManager) {
            // Once the worker has exited, nothing would run the event, so a late call throws here
            // instead of hanging in runAndWait.
            if (mExited) {
                throw new IllegalArgumentException(TAG + " thread already exited++++++++++++++++++");
            }

            mEventQueue.add(event);
            mThreadManager.notifyAll();
        }

    }

    /**
     * Requests the worker thread to exit and waits until it has exited.
     */
    private void requestExit() {
        synchronized (mThreadManager) {
            if (mExited) {
                return;
            }

            mShouldExit = true;
            mThreadManager.notifyAll();

            // An interrupt is re-flagged and the wait continues, so this returns only after the
            // worker has freed everything.
            while (!mExited) {
                try {
                    mThreadManager.wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }

    }

    private void runAndWait(final Runnable runnable) {
        try {
            synchronized (mLock) {
                // mLock is held across queueing, so the worker's event, which also locks mLock,
                // cannot notify before this thread is waiting; that keeps the wakeup from being
                // lost.
                queueEvent(runnable);
                mLock.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private ArcBuffer readPixel(int width, int height) {
        if (null == mArcBuff) {
            // Allocated once at width*height*4 bytes, which is 8,294,400 for 1440x1440. ArcBuffer
            // is given the backing array, so later reads refill the same bytes, and the size from
            // the first call stays in force.
            mPixelBuff = ByteBuffer.wrap(new byte[width * height * 4]);
            mPixelBuff.order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuff);
            // 773: RGBA pixel format of ArcBuffer
            mArcBuff = new ArcBuffer(width, height, 773, mPixelBuff.array());
        } else {
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuff);
        }

        return mArcBuff;
    }

    @Override
    public synchronized int setFrameIntervalTime(int ms) {
        // Read by startMaker, so it applies to actions started after this call.
        mIntervalTime = ms;

        return 0;
    }

}
