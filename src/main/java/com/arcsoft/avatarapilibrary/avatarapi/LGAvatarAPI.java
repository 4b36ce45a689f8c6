/*
 * Wraps a native avatar engine behind a synchronized facade that the app drives in order: init,
 * then setTemplate plus optional background, scene and transform settings, then startProcess for
 * each camera frame followed by one of the startRender calls, and finally uninit. Template loading
 * and the expression-driven background animation run on a private HandlerThread, while processing
 * and rendering run on the caller's threads; the two sides share this object's monitor and fields
 * such as mBackground, mIsRequestUpdateBackground and mPreviousTemplate. Face-count changes,
 * loading progress and load errors reach the InfoListener as codes 17, 33 and 4098. Background
 * bitmaps become GL textures only inside the render calls, so uploads happen on the rendering
 * thread.
 */
package com.arcsoft.avatarapilibrary.avatarapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.net.Uri;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.HandlerThread;

import com.arcsoft.sdk.avatar.Avatar;
import com.arcsoft.sdk.avatar.AvatarJni;
import com.arcsoft.sdk.gl.FBOUtil;
import com.arcsoft.sdk.gl.GLRender;
import com.arcsoft.sdk.gl.TextureHelper;
import com.arcsoft.sdk.util.ASVLOFFSCREEN;

import java.io.ByteArrayInputStream;
import java.io.File;

public class LGAvatarAPI {
    private static String TAG = "LGAvatarAPI";
    private LogUtil logUtil = new LogUtil(TAG);
    /**
     * Returned by the public calls that need the engine when init has not succeeded, and by
     * startProcess when the frame cannot be wrapped or the engine is gone.
     */
    private static final int BAD_STATE = 5;
    /**
     * Background texture passed to the FBO render path; it stays 0 until a requested update finds
     * a non-null mBackground there, and goes back to 0 if an update is requested while mBackground
     * is null.
     */
    private int mBackgroundTextureID = 0;
    /**
     * Chooses loadFaceDrive over load in setTemplate and enables the deferred reload in the
     * private startProcess; each init resets it to false.
     */
    private boolean mIsFaceDrive;
    private TextureHelper mBackgroundTextureHelper = null;
    private boolean mIsFirstNoFaceRender = true;
    /**
     * Path of the last unzipped project. In face-drive mode the private startProcess reloads it
     * once, when the face count turns from 0 to 1, and then sets it to null so later reappearances
     * of a face do not reload it.
     */
    private String mPreviousTemplate = null;
    private String mResourcePath;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private Avatar.ExpressionCallback mCallback;
    /**
     * Set by each startProcess; both render calls return BAD_STATE until at least one frame has
     * been processed since the last init, and uninit clears it again.
     */
    private boolean mIsProcessed = false;
    /**
     * Suffixes for expression frame files: index i selects the i-th frame, e.g. i = 3 builds
     * "<name>_bg_003.png" in sortAndSetBG.
     */
    private String[] mNameNum = new String[]{"000", "001", "002", "003", "004", "005", "006", "007",
            "008", "009", "010", "011", "012", "013", "014", "015"};

    private Context mContext = null;
    private Avatar mAvatar = null;
    private int mFrameWidth = 0;
    private int mFrameHeight = 0;
    private TextureHelper mTextureHelper = null;
    private DrawTexture mDrawTexture = null;
    /**
     * True once drawBackground has created mDrawTexture and mTextureHelper; only drawBackground
     * sets it, and the FBO render path uses it to decide whether to composite through
     * mDrawTexture.
     */
    private boolean mIsInitBackgroudTools = false;
    /**
     * Raised whenever mBackground is replaced; the next render uploads the bitmap to a texture and
     * lowers it.
     */
    private boolean mIsRequestUpdateBackground;
    private Bitmap mBackground = null;
    /**
     * Background restored by sortAndSetBG at the end of every expression sequence.
     */
    private Bitmap mDefaultBg = null;
    private InfoListener mInfoListener = null;
    /**
     * Written under the lock in the private startProcess but read without it in getFaceResult and
     * in the worker's logging, hence volatile. Starting at 0 means the first frame with a face
     * triggers a code 17 callback.
     */
    private volatile int mCurrentFaceCount = 0;
    private GLRender mGLRender = null;
    /**
     * Created by the first FBO render with that call's width and height and kept until uninit.
     */
    private FBOUtil mFboTool = null;

    /**
     * True only after the native init returned 0; uninit sets it back to false.
     */
    private boolean mIsEngineInited = false;

    public LGAvatarAPI() {
        logUtil.setEnabled(true);
    }

    /**
     * enable log.
     *
     * @param enable enable
     */
    public void enableLog(boolean enable) {
        logUtil.setEnabled(enable);
    }

    /**
     * Initialize the resources of AvatarAPI
     * @param context The context of the App.
     * @param frameWidth Width of the data to be process  for each frame.
     * @param frameHeight Height of the data to be process  for each frame.
     * @param appId The application id of the App.
     * @param appKey The Key of the App.
     * @param resourcePath The resources path.
     * @param infoListener The message callback.
     * @return error code.
     */
    public synchronized int init(Context context, int frameWidth, int frameHeight, String appId, String appKey, String resourcePath, final InfoListener infoListener) {
        logUtil.d("HumanAvatar SDK version info : ArcSoft_LGAvatarAPI_1.0.0.40");
        logUtil.d("init in");
        int res = 0;
        // The engine is created until one init succeeds. A repeated init still resets the
        // listener, the flags and the worker thread below.
        if (!mIsEngineInited) {
            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;
            mContext = context;
            long tAvatarStartTime = System.currentTimeMillis();
            // mAvatar is kept even when native init fails, so a retry releases that engine before
            // creating a new one.
            if (mAvatar != null) {
                mAvatar.release();
            }
            mAvatar = new AvatarJni();
            res = mAvatar.init(appId, appKey, resourcePath);
            long tAvatarEndTime = System.currentTimeMillis();
            long tAvatarCostTime = tAvatarEndTime - tAvatarStartTime;
            logUtil.i("HumanAvatar performance init cost time  = " + tAvatarCostTime + "ms");
            // Native codes 2, -2 and -104 are all reported to the caller as 4098, the same code
            // the listener receives for template load failures.
            if(2 == res || -2 == res || -104 == res){
                res = 4098;
            }
            // Only 0 marks the engine ready. On failure the engine object is still kept, so a
            // later init retries and uninit still releases it.
            if(0 == res){
                mIsEngineInited = true;
            }
            // Stored even on failure; changeBG builds the expression folder paths from it.
            mResourcePath = resourcePath;
            logUtil.d("LGAvatarAPI init resourcePath = " + mResourcePath);
        }
        // Only the flag is reset; initBackgroundResource creates just the GL objects that are
        // still null, so existing ones are reused on the next screen render.
        mIsInitBackgroudTools = false;
        mInfoListener = infoListener;
        mIsFaceDrive = false;
        // Quitting the old worker discards its pending tasks, so each init leaves a single worker
        // and the handler always points at the newest looper.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        mHandlerThread = new HandlerThread("setTemplateThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        if (mAvatar != null) {
            // Registered here. changeBG hands it back to the engine after each expression
            // sequence.
            mCallback = new Avatar.ExpressionCallback() {
                @Override
                public void onUpdateExpress(final int expression) {
                    String expresion = "express value = " + expression;
                    logUtil.d("LGAvatarAPI ExpressionCallback expression = " + expresion);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                logUtil.d("LGAvatarAPI ExpressionCallback run in ");
                                changeBG(expression);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // Expression 0 posts nothing. changeBG acts on 1 to 4 and, for other values,
                    // only detaches and re-attaches the callback.
                    if (expression != 0) {
                        mHandler.post(runnable);
                    }
                }
            };
            // The callback object is built even when init failed, but it is handed to the engine
            // only after success.
            if (mIsEngineInited) {
                mAvatar.setExpressionCallback(mCallback);
            }
        }
        mIsProcessed = false;
        logUtil.d("init out res = " + res);
        return res;
    }

    /**
     * Set the default background of the Avatar.
     * @param avatarBg the background bitmap
     */
    public synchronized void setAvatarBg(Bitmap avatarBg){
        if(!mIsEngineInited){
            return;
        }
        mDefaultBg = avatarBg;
        mBackground = mDefaultBg;
        mIsRequestUpdateBackground = true;
    }

    /**
     * Set the scene of the avatar.
     * @param scene the scene
     */
    public synchronized int setScene(int scene) {
        if(!mIsEngineInited){
            return BAD_STATE;
        }
        return mAvatar.setScene(scene);
    }

    /**
     * Set the avatar project
     * @param projectUri Uri of project file
     * @param isFaceDrive decide is it facedrive mode of preview image be processed or not
     * @return 0 represents setting right. other is not
     */
    public int setTemplate(final Uri projectUri, boolean isFaceDrive) {
        long tSetTemplateStartTime2 = System.currentTimeMillis();
        long tSetTemplateStartTime5 = System.currentTimeMillis();
        // The returned 0 only means the load was queued. The outcome arrives through the listener:
        // 33 with 0 before loading, 33 with 100 afterwards, then 4098 with the native code if
        // loading failed.
        if(!mIsEngineInited){
            return BAD_STATE;
        }
        mIsFaceDrive = isFaceDrive;
        logUtil.d("setTemplate projectUri  = " + projectUri);
        // 此处的 runnable有耗时动作不能放到主线程，放到子线程中执行。
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                long tSetTemplateStartTime = System.currentTimeMillis();
                logUtil.d("setTemplate isFaceDrive  = " + mIsFaceDrive);
                String localProjectFilePath = null;
                // A null Uri, or a project stream that cannot be read, leaves the path null, and
                // that null is passed to the loader as it is.
                if(null != projectUri){
                    String outputPath = FileUtil.getCacheDirectoryName();
                    // The cache directory is emptied before each unzip, so it holds only the
                    // newest project.
                    FileUtil.clearCache(outputPath);
                    ByteArrayInputStream tByteArrayInputStream = AvatarUtil.getAvatarProjectContentStream(mContext, projectUri);
                    if(null != tByteArrayInputStream){
                        localProjectFilePath = ZipUtil.unZipFromSingleStreamToFile(tByteArrayInputStream, outputPath);
                    }
                }
                long tSetTemplateEndTime0 = System.currentTimeMillis();
                long tSetTemplateCostTime0 = tSetTemplateEndTime0 - tSetTemplateStartTime;
                logUtil.i("HumanAvatar performance setTemplate 0 cost time  = " + tSetTemplateCostTime0 + "ms");
                // Remembered even when null, for the deferred face-drive reload in startProcess.
                mPreviousTemplate = localProjectFilePath;
                logUtil.d("setTemplate mIsFirstNoFaceRender  = " + mIsFirstNoFaceRender);
                logUtil.d("setTemplate mPreviousTemplate = " + mPreviousTemplate);
                int res = 0;
                // Loading holds this object's lock, so it cannot overlap processing, rendering or
                // uninit; the null check covers an uninit that ran before this task.
                synchronized (LGAvatarAPI.this) {
                    if(null == mAvatar){
                        return;
                    }
                    setListenerCallback(33, 0);
                    res = (mIsFaceDrive ? mAvatar.loadFaceDrive(localProjectFilePath) : mAvatar.load(localProjectFilePath));
                }
                logUtil.d("setTemplate localProjectPath = " + localProjectFilePath);
                logUtil.d("setTemplate mCurrentFaceCount = " + mCurrentFaceCount);

                long tSetTemplateEndTime1 = System.currentTimeMillis();
                long tSetTemplateCostTime1 = tSetTemplateEndTime1 - tSetTemplateStartTime;
                logUtil.i("HumanAvatar performance setTemplate 1 cost time  = " + tSetTemplateCostTime1 + "ms");
                // 100 is reported even when loading failed, and before the 4098 error code.
                setListenerCallback(33, 100);
                if(0 != res){
                    setListenerCallback(4098, res);
                }
            }
        };
        long tSetTemplateStartTime3 = System.currentTimeMillis();
        // Dropping queued tasks means rapid calls load only the newest template; queued expression
        // background sequences share this handler and are dropped as well.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(runnable);
        long tSetTemplateEndTime3 = System.currentTimeMillis();
        long tSetTemplateCostTime3 = tSetTemplateEndTime3 - tSetTemplateStartTime3;
        logUtil.d("setTemplate post changeProject cost time = " + tSetTemplateCostTime3);

        long tSetTemplateEndTime2 = System.currentTimeMillis();
        long tSetTemplateCostTime2 = tSetTemplateEndTime2 - tSetTemplateStartTime2;
        logUtil.d("setTemplate setTemplate(INNER) cost time = " + tSetTemplateCostTime2);
        return 0;
    }

    /**
     * Adjust Expression's position and size manually
     * @param xOffset offset of x-axis
     * @param yOffset offset of y-axis
     * @param xScale scale of x-axis
     * @param yScale scale of y-axis
     * @return 0 if success
     */
    public synchronized int setTransform(float xOffset, float yOffset, float xScale, float yScale) {
        if(!mIsEngineInited){
            return BAD_STATE;
        }
        return mAvatar.setTransform(xOffset, yOffset, xScale, yScale);
    }

    /**
     * Prepare data to be rendered.
     * @param nv21Data NV21 image data to be process, it's size width should be the same as init
     * @param cameraRotation cameraRotation
     * @param displayRotation displayRotation
     * @param isMirror decide is mirror of preview image processed or not
     * @param deviceRotation  deviceRotation
     * @return 0 represents success, else an error code
     */
    public synchronized int startProcess(byte[] nv21Data, int cameraRotation, int displayRotation, boolean isMirror, int deviceRotation){
        if(!mIsEngineInited){
            return BAD_STATE;
        }
        int[] ProcessStatusArr = new int[1];
        long tSetTemplateStartTime1 = System.currentTimeMillis();
        // The buffer is wrapped using the frame size given to init, so nv21Data has to match those
        // dimensions.
        ASVLOFFSCREEN input = AvatarUtil.buildNV21(nv21Data, mFrameWidth, mFrameHeight);
        if(null == mAvatar){
            logUtil.e("startProcess 1 mAvatar = null");
            return BAD_STATE;
        }
        // The engine writes a status into ProcessStatusArr[0]; the private startProcess reads 1 as
        // no face.
        int res = mAvatar.processPreview(input, null, cameraRotation, displayRotation, isMirror, deviceRotation , ProcessStatusArr);
        long tSetTemplateEndTime1 = System.currentTimeMillis();
        long tSetTemplateCostTime1 = tSetTemplateEndTime1 - tSetTemplateStartTime1;
        logUtil.i("HumanAvatar performance startProcess 1 cost time  = " + tSetTemplateCostTime1 + "ms");
        logUtil.d("ProcessStatusArr[0] = " + ProcessStatusArr[0]);
        // The face-count update, and any reload it triggers, runs inside this call's lock on the
        // processing thread.
        startProcess(ProcessStatusArr);
        mIsProcessed = true;
        return res;
    }

    /**
     * Prepare data to be rendered.
     * @param cameraImage camera image to be processed
     * @param cameraRotation the clockwise rotation of the buffer to be locate when detect face
     * @param displayRotation the clockwise rotation of the buffer to be rendered
     * @param isMirror decide is mirror for processed image preview frame or not
     * @param deviceRotation  deviceRotation
     * @return 0 represents success, else an error code
     */
    public synchronized int startProcess(Image cameraImage, int cameraRotation, int displayRotation, boolean isMirror, int deviceRotation){
        if(!mIsEngineInited){
            return BAD_STATE;
        }
        int[] ProcessStatusArr = new int[1];
        long tSetTemplateStartTime2 = System.currentTimeMillis();
        ASVLOFFSCREEN asvloffscreen = null;
        // If wrapping the image throws IllegalStateException, the call returns BAD_STATE without
        // touching the engine or mIsProcessed.
        try {
            asvloffscreen = AvatarUtil.buildNV21(cameraImage);
        }catch(IllegalStateException ie){
            ie.printStackTrace();
            logUtil.e("startProcess IllegalStateException");
            return BAD_STATE;
        }
        if(null == mAvatar){
            logUtil.e("startProcess 2 mAvatar = null");
            return BAD_STATE;
        }
        int res = mAvatar.processPreview(asvloffscreen, null, cameraRotation, displayRotation, isMirror, deviceRotation , ProcessStatusArr);
        long tSetTemplateEndTime2 = System.currentTimeMillis();
        long tSetTemplateCostTime2 = tSetTemplateEndTime2 - tSetTemplateStartTime2;
        logUtil.i("HumanAvatar performance startProcess 2 cost time  = " + tSetTemplateCostTime2 + "ms");
        logUtil.d("ProcessStatusArr[0] = " + ProcessStatusArr[0]);
        logUtil.d("startProcess cameraRotation = " + cameraRotation + " displayRotation = " + displayRotation + " nDeviceRotation = " + deviceRotation);
        startProcess(ProcessStatusArr);
        mIsProcessed = true;
        return res;
    }

    /**
     * Maps the engine status to a face count of 0 or 1: status 1 gives 0 faces and any other value
     * gives 1, e.g. status 0 or 2 both count as one face. The listener hears code 17 only when the
     * count changes.
     */
    private void startProcess(int[] ProcessStatusArr) {
        long tSetTemplateStartTime = System.currentTimeMillis();
        int faceCount = 0;
        if(1 == ProcessStatusArr[0]){
            faceCount = 0;
            logUtil.d("startProcess sub 0 face ");
        }else{
            faceCount = 1;
            logUtil.d("startProcess sub 1 face ProcessStatusArr[0] = " + ProcessStatusArr[0]);
        }
        logUtil.d("startProcess sub mCurrentFaceCount = " + mCurrentFaceCount + ",faceCount = " + faceCount);
        if(faceCount != mCurrentFaceCount){
            logUtil.d("startProcess sub OnInfoListener change faceCount = " + faceCount);
            mCurrentFaceCount = faceCount;
            setListenerCallback(17, mCurrentFaceCount);
            logUtil.d("startProcess sub mPreviousTemplate = " + mPreviousTemplate);
            logUtil.d("startProcess sub mIsFirstNoFaceRender = " + mIsFirstNoFaceRender);
            logUtil.d("startProcess sub mCurrentFaceCount = " + mCurrentFaceCount);
            // Face-drive reload: when a face appears and a template path is pending, the template
            // is loaded again now. Here the sequence is 33 with 0, then 4098 on failure, then 33
            // with 100, and the path is cleared so this happens once.
            if(((true == mIsFaceDrive) && (1 == mCurrentFaceCount) && (null != mPreviousTemplate))){
                logUtil.d("startProcess sub load in");
                setListenerCallback(33, 0);
                int res = mAvatar.loadFaceDrive(mPreviousTemplate);
                if(0 != res){
                    setListenerCallback(4098, res);
                }
                setListenerCallback(33, 100);
                mPreviousTemplate = null;
            }
        }
        long tSetTemplateEndTime = System.currentTimeMillis();
        long tSetTemplateCostTime = tSetTemplateEndTime - tSetTemplateStartTime;
        logUtil.i("HumanAvatar performance startProcess inner cost time  = " + tSetTemplateCostTime + "ms");
    }

    /**
     * Render the Avatar to screen.
     * @return 0 represents success, else an error code
     */
    public synchronized int startRender(boolean flipBgX){
        logUtil.d("startRender_1  in .res");
        if(!mIsEngineInited || !mIsProcessed){
            logUtil.d("startRender in mIsProcessed = " + mIsProcessed);
            return BAD_STATE;
        }
        long tSetTemplateStartTime = System.currentTimeMillis();
        // Clearing, then drawing the background, then letting the engine render puts the avatar on
        // top of the background in the current framebuffer.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        drawBackground(false);
        int res = mAvatar.doRender(flipBgX);
        long tSetTemplateEndTime = System.currentTimeMillis();
        long tSetTemplateCostTime = tSetTemplateEndTime - tSetTemplateStartTime;
        logUtil.i("HumanAvatar performance startRender 1 cost time  = " + tSetTemplateCostTime + "ms");
        logUtil.d("startRender_1  out .res = " + res);
        return res;
    }

    /**
     * Render the Avatar to the FBO if needs
     * @param texId texid which to draw the avatar
     * @param width width of avatar
     * @param height height of avatar
     * @return 0 represents success, else an error code
     */
    public synchronized int startRender(int[] texId, int width, int height) {
        long id = Thread.currentThread().getId();
        logUtil.d("startRender in. glError = " + GLES30.glGetError() + "," + "this = " + this + " ,threadId = " + id);
        if (!mIsEngineInited || !mIsProcessed) {
            logUtil.d("startRender in mIsProcessed = " + mIsProcessed);
            return BAD_STATE;
        }
        long tSetTemplateStartTime = System.currentTimeMillis();
        // The FBO is sized by the first call's width and height.
        if (mFboTool == null) {
            mFboTool = new FBOUtil();
            mFboTool.initFramebuff(width, height);
        }
        // Clearing to transparent black leaves the areas without avatar with zero alpha.
        GLES30.glClearColor(0, 0, 0, 0);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        if (mIsRequestUpdateBackground) {
            mBackgroundTextureID = LoadBackgroundTexture(mBackground);
            mIsRequestUpdateBackground = false;
        }
        int res = 0;
        // This branch runs only after the screen path has created the background tools. The engine
        // renders into a temporary texture, which is then drawn into the FBO, and the FBO texture
        // replaces texId[0]. Otherwise the engine writes its own texture id into texId directly.
        if (mIsInitBackgroudTools) {
            int texId2[] = new int[1];
            long tAlgStartTime = System.currentTimeMillis();
            res = mAvatar.doRender(texId2, width, height, mBackgroundTextureID);
            long tAlgEndTime = System.currentTimeMillis();
            long tAlgCostTime = tAlgEndTime - tAlgStartTime;
            logUtil.i("HumanAvatar performance startRender alg cost time  = " + tAlgCostTime + "ms");
            mFboTool.bindFramebuffWithoutClear();
            GLES30.glDisable(GLES30.GL_DEPTH_TEST);
            if (mDrawTexture != null) {
                // The caller's blend equation is read and restored around the additive draw, so
                // its GL state is left unchanged.
                int oldBlendE[] = new int[1];
                GLES30.glGetIntegerv(GLES30.GL_BLEND_EQUATION, oldBlendE, 0);
                int newBlendE = GLES30.GL_FUNC_ADD;
                logUtil.d("startRender oldBlendE = " + oldBlendE[0] + " , newBlendE = " + newBlendE + ", glError =  " + GLES30.glGetError());
                GLES30.glBlendEquation(newBlendE);
                mDrawTexture.flipTexCoords(true);
                mDrawTexture.DrawSurfaceWithTex(texId2[0], true, 0.0f);
                GLES30.glBlendEquation(oldBlendE[0]);
            }
            mFboTool.unBindFramebuff();
            texId[0] = mFboTool.getTextureId();
            logUtil.d("startRender use background. glError =  " + GLES30.glGetError());
        }else{
            long tAlgStartTime = System.currentTimeMillis();
            res = mAvatar.doRender(texId,width,height,mBackgroundTextureID);
            long tAlgEndTime = System.currentTimeMillis();
            long tAlgCostTime = tAlgEndTime - tAlgStartTime;
            logUtil.i("HumanAvatar performance startRender alg cost time  = " + tAlgCostTime + "ms");
            logUtil.d("startRender no background");
        }
        logUtil.d("startRender out . texId = " + texId[0] + " res = " + res);
        long tSetTemplateEndTime = System.currentTimeMillis();
        long tSetTemplateCostTime = tSetTemplateEndTime - tSetTemplateStartTime;
        logUtil.i("HumanAvatar performance startRender 2 cost time  = " + tSetTemplateCostTime + "ms");
        return res;
    }

    /**
     * Uninit all the resources of AvatarAPI
     * @return 0 represents success, else an error code
     */
    public synchronized int uninit() {
        long id = Thread.currentThread().getId();
        logUtil.d("uninit in. glError = " + GLES30.glGetError() + ",this = " + this + " ,threadId = " + id);
        // Returns 0 without work only when there is neither a ready engine nor an engine kept from
        // a failed init.
        if(!mIsEngineInited && mAvatar == null){
            return 0;
        }
        long tSetTemplateStartTime = System.currentTimeMillis();
        // Clearing the flag first makes setExpressionBg ignore any background still arriving from
        // the worker.
        mIsEngineInited = false;
        int res = 0;
        if (mAvatar != null) {
            res = mAvatar.release();
            logUtil.d("uninit release out res = " + res);
            mAvatar = null;
        }
        // This and the FBO and texture deletions release GL objects, so uninit belongs on the
        // thread holding the GL context that created them.
        releaseBackgroundResources();
        if(null != mFboTool) {
            mFboTool.uninitFramebuff();
            mFboTool = null;
        }
        // Pending template loads and background sequences are discarded and the worker looper
        // stops; the next init starts a new thread.
        mHandler.removeCallbacksAndMessages(null);
        mHandlerThread.getLooper().quit();
        if(null != mBackgroundTextureHelper) {
            mBackgroundTextureHelper.deleteTexture();
            mBackgroundTextureHelper = null;
        }
        mIsProcessed = false;
        logUtil.d("uninit out. glError = " + GLES30.glGetError());
        long tSetTemplateEndTime = System.currentTimeMillis();
        long tSetTemplateCostTime = tSetTemplateEndTime - tSetTemplateStartTime;
        logUtil.i("HumanAvatar performance uninit cost time  = " + tSetTemplateCostTime + "ms");
        return res;
    }

    /**
     * The texture helper is created once and reused. The check reads mBackground rather than bmp,
     * and the only caller passes mBackground. With no background it returns 0, so the engine
     * renders without one.
     */
    private int LoadBackgroundTexture(Bitmap bmp) {
        if (mBackgroundTextureHelper == null) {
            mBackgroundTextureHelper = new TextureHelper();
            mBackgroundTextureHelper.initTexture();
        }
        int texId = 0;
        if (mBackground != null) {
            mBackgroundTextureHelper.loadTexture(bmp);
            texId = mBackgroundTextureHelper.getTextureId();
        }

        return texId;
    }

    /**
     * Runs on the worker thread. The engine's callback is detached while a sequence plays, so
     * expressions reported meanwhile post nothing, and it is re-attached afterwards. Values 1 to 4
     * select a subfolder of <resourcePath>/Expression.
     */
    private void changeBG(int bg) throws InterruptedException {
        logUtil.d("LGAvatarAPI changeBG in expression = " + bg);
        if (mAvatar != null) {
            mAvatar.setExpressionCallback(null);
        }
        switch (bg) {
            case 1: {
                File avatarPath = new File(mResourcePath + "/Expression/angry/");
                sortAndSetBG(avatarPath, "angry");
                break;
            }
            case 2: {
                File avatarPath = new File(mResourcePath + "/Expression/happy/");
                sortAndSetBG(avatarPath, "happy");
                break;
            }
            case 3: {
                File avatarPath = new File(mResourcePath + "/Expression/sad/");
                sortAndSetBG(avatarPath, "sad");
                break;
            }
            case 4: {
                File avatarPath = new File(mResourcePath + "/Expression/suprise/");
                sortAndSetBG(avatarPath, "suprise");
                break;
            }
            default: {
                break;
            }
        }
        if (mAvatar != null) {
            mAvatar.setExpressionCallback(mCallback);
        }
    }

    /**
     * The number of entries in the folder sets the frame count, but the files are opened by built
     * names rather than by the listed entries. For example, 3 entries in "happy" load
     * happy_bg_000.png, happy_bg_001.png and happy_bg_002.png. Each frame is shown for about 100
     * ms, so n frames block the worker for about n × 100 ms before the default background returns.
     */
    private void sortAndSetBG(File mPath, String name) throws InterruptedException {
        String path = mPath.getAbsolutePath();
        String[] files = mPath.list();
        if (files == null) {
            logUtil.e("LGAvatarAPI sortAndSetBG error adsPath = " + path);
            return;
        }

        for (int i = 0; i < files.length; i++) {
            String resString = mResourcePath + "/Expression/" + name + "/" + name + "_bg_" + mNameNum[i] + ".png";
            Bitmap bitmapBG = BitmapFactory.decodeFile(resString);
            logUtil.d("LGAvatarAPI sortAndSetBG path name = " + path + files[i]);
            logUtil.d("LGAvatarAPI sortAndSetBG bitmapBG = " + bitmapBG);

            // A missing or undecodable frame is skipped but still uses its 100 ms slot.
            if (bitmapBG != null) {
                setExpressionBg(bitmapBG);
            }
            Thread.currentThread().sleep(100);
        }
        if (mDefaultBg != null) {
            setExpressionBg(mDefaultBg);
        }
    }

    /**
     * Synchronized so the swap lands between render calls, which take the same lock; it is ignored
     * after uninit or before a successful init.
     */
    private synchronized void setExpressionBg(Bitmap expressionBg) {
        if(!mIsEngineInited){
            return;
        }
        mBackground = expressionBg;
        mIsRequestUpdateBackground = true;
    }

    /**
     * Used by the screen render with alphaTest false, which draws into the current framebuffer at
     * alpha 1. With alphaTest true the draw goes into the FBO with flipped texture coordinates and
     * alpha 0.
     */
    private void drawBackground(boolean alphaTest) {
        logUtil.d("startRender drawBackground in. mBackground = null ? " + (mBackground == null) + " , inited = " + mIsInitBackgroudTools + " , " + " update=" + mIsRequestUpdateBackground);
        long tSetTemplateStartTime = System.currentTimeMillis();
        if (mBackground != null) {
            // The GL helpers are created lazily on the rendering thread, the first time a
            // background exists.
            if (!mIsInitBackgroudTools) {
                initBackgroundResource();
                mIsInitBackgroudTools = true;
            }

            // The bitmap is uploaded only when it changed, not on every frame.
            if (mIsRequestUpdateBackground) {
                mTextureHelper.loadTexture(mBackground);
                mIsRequestUpdateBackground = false;
            }
            float alpha = 1.0f;
            if (alphaTest) {
                mFboTool.bindFramebuff();
                mDrawTexture.flipTexCoords(true);
                alpha = 0.0f;
            }else {
                mDrawTexture.flipTexCoords(false);
            }

            mDrawTexture.DrawSurfaceWithTex(mTextureHelper.getTextureId(), alpha);
            if (alphaTest) {
                mFboTool.unBindFramebuff();
            }
            logUtil.d("startRender drawBackground , bm_w = " + mBackground.getWidth() + " ,bm_h = " + mBackground.getHeight());
        } else {
            if(mIsInitBackgroudTools){
                releaseBackgroundResources();
                mIsInitBackgroudTools = false;
            }
            mIsRequestUpdateBackground = false;
        }
        long tSetTemplateEndTime = System.currentTimeMillis();
        long tSetTemplateCostTime = tSetTemplateEndTime - tSetTemplateStartTime;
        logUtil.i("HumanAvatar performance drawBackground cost time  = " + tSetTemplateCostTime + "ms");
        logUtil.d("startRender drawBackground out. glError = " + GLES30.glGetError());
    }

    /**
     * Creates only the objects that are still null, so repeated calls keep the existing ones.
     */
    private void initBackgroundResource() {
        if (mDrawTexture == null) {
            logUtil.d("initBackgroundResource _ thread_name = " + Thread.currentThread().getName());
            mDrawTexture = new DrawTexture();
            mDrawTexture.initGLFun(true);
        }
        if (mTextureHelper == null) {
            mTextureHelper = new TextureHelper();
            mTextureHelper.initTexture();
        }
        logUtil.d("initBackgroundResource out");
    }

    private void releaseBackgroundResources() {
        if(null != mDrawTexture){
            mDrawTexture.unInitGLFun();
            mDrawTexture = null;
        }
        if(null != mTextureHelper){
            mTextureHelper.deleteTexture();
            mTextureHelper = null;
        }
        // Lowering the flag sends the FBO render path back to its direct branch until
        // drawBackground creates the tools again.
        mIsInitBackgroudTools = false;
    }

    /**
     * Request the faces count processed in last frame.
     * @return faceCount
     */
    public int getFaceResult() {
        return mCurrentFaceCount;
    }

    /**
     * Called from the processing thread and from the worker, so the listener runs on whichever
     * thread reports. The codes used are 17 for face count, 33 for load progress (0 or 100) and
     * 4098 for load errors.
     */
    private void setListenerCallback(int code, int info){
        if(null != mInfoListener){
            mInfoListener.OnInfoListener(code, info);
        }else{
            logUtil.e("setListenerCallback fail mInforListener = null");
        }
    }

}
