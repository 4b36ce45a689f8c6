/*
 * Wraps a native human-avatar engine behind the Avatar interface: each public method forwards to a
 * matching native method, passes the engine handle held in mNativeEngine, and logs its duration
 * and result code. Most methods are synchronized on the instance, so calls from different threads
 * run one at a time; enumActions, load(String), getVersion and getInitData are not. Build progress
 * flows from native code through the private mBuildCallback filter to the caller's callback, and a
 * main-thread Handler adds simulated steps between 57 and 92. State shared across calls includes
 * mFaceNum, which processPreview sets and loadFaceDrive reads, and the per-kind component lists
 * that getComponentList caches.
 */
package com.arcsoft.sdk.avatar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.Surface;

import com.arcsoft.sdk.util.ASVLOFFSCREEN;
import com.arcsoft.sdk.util.ERRORDEF;
import com.arcsoft.sdk.util.LogUtil;
import com.arcsoft.sdk.util.OrientationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 人物形象
 *
 */
public class AvatarJni implements Avatar, ERRORDEF {

    /**
     * The only message kind mHandler acts on; each one asks for one simulated progress step.
     */
    private static final int HANDLE_UPDATE_PROGRESS = 1;
    //构建起始进度
    private static final int FORCE_PROGRESS_START = 57;
    //构建终止进度
    private static final int FORCE_PROGRESS_END = 92;
    //构建进度更新间隔
    private static final int FORCE_PROGRESS_UPDATE_TIME = 100;
    //构建进度更新step
    private static final int FORCE_PROGRESS_UPDATE_STEP = 2;
    private String TAG = AvatarJni.class.getSimpleName();
    private LogUtil mLogUtil = new LogUtil(TAG);
    private String mVersionName = "0000307";
    /**
     * Engine handle passed as the first argument to every native call except nativeInit. A value
     * of 0 means no engine: release resets it to 0, and the guarded methods return 5 without
     * calling native code.
     */
    private long mNativeEngine;

    static {
        // Runs once, when the class is first initialized; if a library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("mpbase");
        System.loadLibrary("ArcSoftHumanAvatar");
        System.loadLibrary("arcsoft_human_avatar");
        System.loadLibrary("arcsoft_human_avatar_jni");
    }

    /**
     * Filled in by init and returned as the same object by getInitData, so later init calls change
     * what earlier callers hold.
     */
    private Avatar.InitData mInitData = new Avatar.InitData();
    private ProgressCallback mProgressCallback = null;
    private Avatar.ExpressionCallback mExpressCallback = null;
    /**
     * Highest progress forwarded so far for the current build. mBuildCallback drops any report
     * below it, and the handler steps from it.
     */
    private int mLastProgress = 0;
    /**
     * 1 when the last processPreview reported FaceTrackInfo[0] other than 1, otherwise 0; it
     * starts at 0, so loadFaceDrive before any preview loads with a null project file.
     */
    private int mFaceNum = 0;
    /**
     * Bound to the main looper, so handleMessage runs on the main thread whichever thread called
     * build.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each delayed message advances the shown progress by 2 from the last value, and only
            // while the result stays strictly between 57 and 92. Going through mBuildCallback
            // records the new value and schedules the next message, so the steps chain. Example:
            // native reports 57, then the handler emits 59, 61 … 91; 93 fails the bound and the
            // chain stops. Nothing in this class removes pending messages, so a chain keeps
            // running after build returns, until it leaves the range.
            if (msg.what == HANDLE_UPDATE_PROGRESS && mBuildCallback != null) {
                int start = mLastProgress + FORCE_PROGRESS_UPDATE_STEP;
                if (start > FORCE_PROGRESS_START && start < FORCE_PROGRESS_END) {
                    mBuildCallback.onUpdateProgress(start);
                }
            }
        }
    };
    //用来保存从Native获取的所有组件信息
    private SparseArray<ArrayList<Avatar.ComponentInfo>> mAllCompList = new SparseArray<>();

    public AvatarJni() {
    }

    @Override
    public synchronized int init(String szDefaultOutlinePath, String szDefaultModelData,
                                 String szhb_res) {
        // The timing and logging around the native call match the other methods; only nativeInit's
        // return code reaches the caller.
        long nStartTime = System.currentTimeMillis();
        mInitData.defaultModelData = szDefaultModelData;
        mInitData.defaultOutlinePath = szDefaultOutlinePath;
        mInitData.resourcePath = szhb_res;
        mLogUtil.d("init defaultOutlinePath = " + szDefaultOutlinePath);
        mLogUtil.d("init defaultModelData = " + szDefaultModelData);
        mLogUtil.d("init closetPath = " + szhb_res);
        int nRet = nativeInit(szDefaultOutlinePath, szDefaultModelData, szhb_res);
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("init, human avatar cost time = " + (nEndTime - nStartTime));
        mLogUtil.d("init res = " + nRet);
        return nRet;
    }

    @Override
    public synchronized int setCamera(AvatarEngineCamera backCameraData, AvatarEngineCamera frontCameraData) {
        mLogUtil.d("setCamera in");
        // The native return value is ignored, and setCamera always reports 0.
        nativeSetCamera(mNativeEngine, backCameraData, frontCameraData);
        int nRet = 0;
        mLogUtil.d("setCamera res = " + nRet);
        return nRet;
    }

    @Override
    public synchronized int loadFaceDrive(String szProjectFile) {
        long nStartTime = System.currentTimeMillis();
        mLogUtil.d("load szProjectFile = " + szProjectFile);
        int nRet = 0;
        // Uses mFaceNum from the previous processPreview: the project file is loaded only when
        // that preview did not report FaceTrackInfo[0] == 1; otherwise native code gets a null
        // path. No cache directory is passed in either case.
        if (mFaceNum != 0) {
            nRet = nativeLoad(mNativeEngine, szProjectFile, null);
        } else {
            nRet = nativeLoad(mNativeEngine, null, null);
        }
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("load, human avatar cost time = " + (nEndTime - nStartTime));
        mLogUtil.d("load mFaceNum = " + mFaceNum + ",res = " + nRet);
        return nRet;
    }

    @Override
    public int load(String szProjectFile) {
        // Delegates with a null cache directory; the synchronized overload provides the locking.
        return load(szProjectFile, null);
    }

    @Override
    public synchronized int load(String szProjectFile, String szAlgorithmCacheDir) {
        long nStartTime = System.currentTimeMillis();
        mLogUtil.d("load szProjectFile = " + szProjectFile);
        mLogUtil.d("load szAlgorithmCacheDir = " + szAlgorithmCacheDir);
        int nRet = nativeLoad(mNativeEngine, szProjectFile, szAlgorithmCacheDir);
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("load, human avatar cost time = " + (nEndTime - nStartTime));
        mLogUtil.d("load res = " + nRet);
        return nRet;
    }

    @Override
    public synchronized int build(ASVLOFFSCREEN pIGImage, ProgressCallback callback, Avatar.Gender gender) {
        // Resetting to 0 lets a new build forward low values again. Without it, reports below the
        // previous build's final progress would be dropped by mBuildCallback.
        mLastProgress = 0;
        mProgressCallback = callback;
        long nStartTime = System.currentTimeMillis();
        mLogUtil.d("build gender = " + gender);
        mLogUtil.d("build asvloffscreen[w:" + pIGImage.getWidth() + ", h:" + pIGImage.getHeight());
        // Native code gets mBuildCallback, not the caller's callback, so every report passes the
        // monotonic filter and can start the simulated steps.
        int nRet = nativeBuild(mNativeEngine, pIGImage, mBuildCallback, gender);
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("build, human avatar cost time = " + (nEndTime - nStartTime));
        mLogUtil.d("build res = " + nRet);
        return nRet;
    }

    @Override
    public synchronized int save(String szProjectFile) {
        mLogUtil.d("save szProjectFile = " + szProjectFile);
        long nStartTime = System.currentTimeMillis();
        int nRet = nativeSave(mNativeEngine, szProjectFile);
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("save, human avatar cost time = " + (nEndTime - nStartTime));
        mLogUtil.d("save res = " + nRet);
        return nRet;
    }

    @Override
    public synchronized int processPreview(ASVLOFFSCREEN pDIImage, ASVLOFFSCREEN pDIResource, int nCameraOrientation, int nDisplayOrientation,
                                           boolean mirror, int nDeviceOrientation, int[] FaceTrackInfo) {

        long nStartTime = System.currentTimeMillis();

        mLogUtil.d("processPreview, cameraRotation " + nCameraOrientation);
        mLogUtil.d("processPreview, displayRotation " + nDisplayOrientation);
        mLogUtil.d("processPreview, deviceOrientation " + nDeviceOrientation);

        // Image and outline orientations come from OrientationUtil; the device orientation is then
        // rotated by the display rotation below.
        int nImageOrientation = OrientationUtil.getImageOrientation(nCameraOrientation, nDisplayOrientation, mirror);
        int nOutlineOrientation = OrientationUtil.getOutlineOrientation(nCameraOrientation, nDeviceOrientation, mirror);
        nDeviceOrientation = OrientationUtil.getDeviceOrientation(nDeviceOrientation);

        // Adds the display rotation in degrees and wraps at 360. Example: a device value of 270
        // with Surface.ROTATION_90 becomes (270 + 90) % 360 = 0. ROTATION_0, and any value without
        // a case, leaves it unchanged.
        switch (nDisplayOrientation) {
            case Surface.ROTATION_90:
                nDeviceOrientation += 90;
                nDeviceOrientation %= 360;
                break;
            case Surface.ROTATION_180:
                nDeviceOrientation += 180;
                nDeviceOrientation %= 360;
                break;
            case Surface.ROTATION_270:
                nDeviceOrientation += 270;
                nDeviceOrientation %= 360;
                break;
        }

        mLogUtil.d("processPreview, imageOrientation " + nImageOrientation);
        mLogUtil.d("processPreview, nOutlineOrientation " + nOutlineOrientation);
        mLogUtil.d("processPreview, nDeviceOrientation " + nDeviceOrientation);

        int nRet = nativeProcessPreview(mNativeEngine, pDIImage, pDIResource, nImageOrientation, mirror,
                nDeviceOrientation, nOutlineOrientation, FaceTrackInfo);
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("processPreview, human avatar cost time = " + (nEndTime - nStartTime));

        // Read after the native call, which fills the array; FaceTrackInfo must be non-null with
        // at least one element, or this throws.
        if (FaceTrackInfo[0] == 1) {
            mFaceNum = 0;
        } else {
            mFaceNum = 1;
        }
        mLogUtil.d("processPreview mFaceNum = " + mFaceNum + ",res = " + nRet);
        return nRet;
    }

    @Override
    public synchronized int doRender(boolean isForbidFaceTrack) {
        long nStartTime = System.currentTimeMillis();
        int nRet = nativeDoRender(mNativeEngine, isForbidFaceTrack);
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("doRender_1, human avatar cost time = " + (nEndTime - nStartTime));
        mLogUtil.d("doRender_1 res = " + nRet);
        return nRet;
    }

    @Override
    public synchronized int doRender(int[] textureIDArr, int nWidth, int nHeight, int nOrientation) {
        long nStartTime = System.currentTimeMillis();
        int nRet = nativeDoRender2Texture(mNativeEngine, textureIDArr, nWidth, nHeight, nOrientation);
        // Logs the array reference, not the texture IDs it holds.
        mLogUtil.d("textureIDArr = " + textureIDArr);
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("doRender_2, human avatar cost time = " + (nEndTime - nStartTime));
        mLogUtil.d("doRender_2 res = " + nRet);
        return nRet;
    }

    @Override
    public synchronized int release() {
        long nStartTime = System.currentTimeMillis();
        int nRet = 0;
        // The guard and the reset to 0 make repeated calls return 0 without calling native code
        // again. They also make the guarded methods return 5 from then on.
        if (0 != mNativeEngine) {
            nRet = nativeRelease(mNativeEngine);
            mNativeEngine = 0;
        }
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("release, human avatar cost time = " + (nEndTime - nStartTime));
        mLogUtil.d("release res = " + nRet);
        return nRet;
    }

    @Override
    public synchronized ArrayList<ComponentInfo> getComponentList(ComponentKind componentType, Gender gender) {
        long nStartTime = System.currentTimeMillis();

        final ArrayList<ComponentInfo> listComponentInfo = new ArrayList<>();
        // Native code calls this once per component; each call appends a ComponentInfo to the list
        // that is returned. nPosition is not stored.
        ComponentListCallback componentListCallback = new ComponentListCallback() {
            @Override
            public void onLoopComponent(boolean bMale, int nType, int nID, int nPosition, String szName,
                                        String szImagePath, String szIconPath, int nARGBColorAsIcon) {

                ComponentInfo componentInfo = new ComponentInfo();

                componentInfo.componentType = nType;
                componentInfo.componentId = nID;
                componentInfo.bMale = bMale;
                componentInfo.componentName = szName;
                componentInfo.componentPath = szImagePath;
                componentInfo.thumbnailPath = szIconPath;
                componentInfo.nARGBColorAsThumbnail = nARGBColorAsIcon;

                listComponentInfo.add(componentInfo);
            }
        };
        // The list is also cached in mAllCompList under the kind's value, and the same list object
        // goes to the caller. A later call for the same kind replaces that entry, and changes the
        // caller makes show up in the cache.
        nativeGetComponentList(mNativeEngine, componentType.getValue(), componentListCallback,
                gender.getValue());
        //保存ArrayList<ComponentInfo>
        mAllCompList.put(componentType.getValue(), listComponentInfo);

        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("getComponentList, human avatar cost time = " + (nEndTime - nStartTime));
        return listComponentInfo;
    }

    @Override
    public synchronized int setComponent(ComponentInfo componentInfo) {
        long nStartTime = System.currentTimeMillis();
        int nRet = nativeSetComponent(mNativeEngine, componentInfo);
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("setComponent componentType :" + componentInfo.componentType + ", componentInfo : "
                + componentInfo.componentId + ", human avatar cost time = " + (nEndTime - nStartTime));
        mLogUtil.d("setComponent res = " + nRet);
        return nRet;
    }

    @Override
    public synchronized int getCurrentStatus(CurrentStatus currentStatus) {
        long nStartTime = System.currentTimeMillis();

        final ArrayList<ComponentInfo> listComponentInfo = new ArrayList<>();
        ComponentStatus componentStatus = new ComponentStatus();
        nativeGetComponentStatus(mNativeEngine, componentStatus);
        // Nine values taken from the native status. Index i of this array becomes the ID for
        // component type i, so the order must follow ComponentKind. The last slot holds
        // nFaceStyle_LightPower_Value, the same value getSkinTone returns.
        int[] nIDList = {componentStatus.nID_Gender, componentStatus.nID_FaceStyle, componentStatus.nID_HairStyle,
                componentStatus.nID_Clothes_Shoes, componentStatus.nID_Hair_Color,
                componentStatus.nID_Skin_Color, componentStatus.nID_Glass, componentStatus.nID_Eye_Color,
                componentStatus.nFaceStyle_LightPower_Value};

        // The count comes from ComponentKind.COMPONENT_KIND_END; if its value exceeds nine,
        // nIDList[i] throws ArrayIndexOutOfBoundsException.
        int nCount = ComponentKind.COMPONENT_KIND_END.getValue();
        for (int i = 0; i < nCount; i++) {

            ComponentInfo componentInfo = new ComponentInfo();

            componentInfo.componentType = i;
            componentInfo.componentId = nIDList[i];

            listComponentInfo.add(componentInfo);
        }

        // Replaces currentStatus.status with a new array sized to the list. The native return code
        // is not checked, and the method always returns 0.
        currentStatus.status = new ComponentInfo[listComponentInfo.size()];
        listComponentInfo.toArray(currentStatus.status);

        int nRet = 0;

        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("getCurrentStatus, human avatar cost time = " + (nEndTime - nStartTime));
        return nRet;
    }

    @Override
    public synchronized int setScene(int nStage) {
        long nStartTime = System.currentTimeMillis();
        mLogUtil.d("setScene sense_level = " + nStage);
        // Returns 5 without calling native code when no engine handle is set; the other guarded
        // methods do the same.
        if (0 == mNativeEngine) {
            return 5;
        }

        int nRet = nativeSetScene(mNativeEngine, nStage);
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("setScene, human avatar cost time = " + (nEndTime - nStartTime));
        mLogUtil.d("setScene res = " + nRet);
        return nRet;
    }

    @Override
    public String getVersion() {
        // A fixed string held by this class, not a value queried from the native library.
        return mVersionName;
    }

    @Override
    public InitData getInitData() {
        return mInitData;
    }

    @Override
    public synchronized long getNativeContext() {
        return mNativeEngine;
    }

    @Override
    public synchronized int setFaceStyle(int nValue) {
        if (0 == mNativeEngine) {
            return 5;
        }
        return nativeSetFaceStyle(mNativeEngine, nValue);
    }

    @Override
    public synchronized int getFaceStyle() {
        // Reads the blend value from a fresh status object and has no handle guard, unlike
        // setFaceStyle.
        ComponentStatus componentStatus = new ComponentStatus();
        nativeGetComponentStatus(mNativeEngine, componentStatus);
        return componentStatus.nFaceStyle_Blend_Value;
    }

    @Override
    public synchronized int setSkinTone(int nValue) {
        if (0 == mNativeEngine) {
            return 5;
        }
        return nativeSetSkinTone(mNativeEngine, nValue);
    }

    @Override
    public synchronized int getSkinTone() {
        if (0 == mNativeEngine) {
            return 5;
        }
        ComponentStatus componentStatus = new ComponentStatus();
        nativeGetComponentStatus(mNativeEngine, componentStatus);
        return componentStatus.nFaceStyle_LightPower_Value;
    }

    @Override
    public synchronized int beginEdit() {
        long nStartTime = System.currentTimeMillis();
        if (0 == mNativeEngine) {
            return 5;
        }
        int nRet = nativeBeginEdit(mNativeEngine);
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("beginEdit, human avatar cost time = " + (nEndTime - nStartTime));
        mLogUtil.d("beginEdit res = " + nRet);
        return nRet;
    }

    @Override
    public synchronized int endEdit() {
        long nStartTime = System.currentTimeMillis();
        if (0 == mNativeEngine) {
            return 5;
        }
        int nRet = nativeEndEdit(mNativeEngine);
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("endEdit, human avatar cost time = " + (nEndTime - nStartTime));
        mLogUtil.d("endEdit res = " + nRet);
        return nRet;
    }

    @Override
    public synchronized void setExpressionCallback(ExpressionCallback callback) {
        // Stored in a field and handed to native code in the same call.
        mExpressCallback = callback;
        nativeSetExpressionCallback(mNativeEngine, mExpressCallback);
    }

    @Override
    public int enumActions(final List<ActionInfo> pActionInfoList) {
        final List<ActionInfo> listActionInfo = new ArrayList<>();
        ActionListCallback actionListCallback = new ActionListCallback() {
            @Override
            public void onLoopAction(int nID, String szName, String szForegroundPath,
                                     String szBackgroundPath, int frameCount, int nWidth,
                                     int nHeight) {
                ActionInfo acitonInfo = new ActionInfo();
                acitonInfo.id = nID;
                acitonInfo.szName = szName;
                acitonInfo.szForegroundPath = szForegroundPath;
                acitonInfo.szBackgroundPath = szBackgroundPath;
                acitonInfo.frameCount = frameCount;
                acitonInfo.width = nWidth;
                acitonInfo.height = nHeight;
                listActionInfo.add(acitonInfo);
            }
        };
        int nRet = nativeEnumActions(mNativeEngine, actionListCallback);
        if (listActionInfo.size() > 0) {
            pActionInfoList.clear();
            pActionInfoList.addAll(listActionInfo);
        } else {
            throw new IllegalStateException("nativeEnumActions no AcitonInfo return");
        }
        return nRet;
    }

    @Override
    public synchronized int beginThunmnail() {
        if (0 == mNativeEngine) {
            return 5;
        }
        return nativeBeginThumbnail(mNativeEngine);
    }

    @Override
    public synchronized int endThunmnail() {
        if (0 == mNativeEngine) {
            return 5;
        }
        return nativeEndThumbnail(mNativeEngine);
    }

    @Override
    public synchronized int setTransform(float position_x, float position_y, float scale_x, float scale_y) {
        long nStartTime = System.currentTimeMillis();
        if (0 == mNativeEngine) {
            return 5;
        }
        int nRet = nativeSetTransform(mNativeEngine, position_x, position_y, scale_x, scale_y);
        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("setTransform, human avatar cost time = " + (nEndTime - nStartTime) +
                ",scalePercent = " + position_x);
        mLogUtil.d("setTransform res = " + nRet);
        return nRet;
    }

    @Override
    public synchronized int renderRelease() {
        long nStartTime = System.currentTimeMillis();
        int nRet = 0;
        // Unlike release, this keeps mNativeEngine, so the engine handle is still usable
        // afterwards.
        if (0 != mNativeEngine) {
            nRet = nativeRenderRelease(mNativeEngine);
        }

        long nEndTime = System.currentTimeMillis();
        mLogUtil.d("renderRelease, human avatar cost time = " + (nEndTime - nStartTime));
        mLogUtil.d("renderRelease res = " + nRet);
        return nRet;
    }

    /**
     * Forwards a report only when a caller callback is set and the value is not below
     * mLastProgress. Example: once simulated steps reach 75, a native report of 70 is dropped. Any
     * forwarded value in [57, 92) schedules one handler step 100 ms later.
     */
    private ProgressCallback mBuildCallback = new ProgressCallback() {
        @Override
        public void onUpdateProgress(int nProgress) {
            if (mProgressCallback != null && mLastProgress <= nProgress) {
                mLastProgress = nProgress;
                mProgressCallback.onUpdateProgress(nProgress);
                //自己模拟进度条
                if (nProgress >= FORCE_PROGRESS_START && nProgress < FORCE_PROGRESS_END) {
                    mHandler.sendEmptyMessageDelayed(HANDLE_UPDATE_PROGRESS, FORCE_PROGRESS_UPDATE_TIME);
                }
                mLogUtil.d("mBuildCallback progress = " + nProgress);
            }
        }
    };

    /**
     * Every native method except nativeInit takes the engine handle first.
     */
    private native int nativeInit(String szDefaultOutlinePath, String szDefaultModelData, String szhb_res);

    private native int nativeSetCamera(long nHandle, AvatarEngineCamera pCameraBack, AvatarEngineCamera pCameraFront);

    private native int nativeLoad(long nHandle, String szProjectFile, String szAlgorithmCacheDir);

    private native int nativeBuild(long nHandle, ASVLOFFSCREEN pIGImage, ProgressCallback callback, Avatar.Gender gender);

    private native int nativeSave(long nHandle, String szProjectFile);

    private native int nativeProcessPreview(long nHandle, ASVLOFFSCREEN pDIImage, ASVLOFFSCREEN pDIResource, int nImageOrientation, boolean isMirror, int nDeviceOrientation,
                                            int nOutlineOrientation, int[] FaceTrackInfo);

    private native int nativeDoRender(long nHandle, boolean isForbidFaceTrack);

    private native int nativeDoRender2Texture(long nHandle, int[] textureIDArr, int outTextureID_width, int outTextureID_height, int orientation);

    private native int nativeRelease(long nHandle);

    private native int nativeRenderRelease(long nHandler);

    private native int nativeGetComponentList(long nHandle, int nCompType, ComponentListCallback listCallback, int nGender);

    private native int nativeGetComponentStatus(long nHandle, ComponentStatus componentStatus);

    private native int nativeSetComponent(long nHandle, ComponentInfo nCompType);

    private native int nativeSetScene(long nHandle, int idx);

    private native int nativeSetExpressionCallback(long nHandle, ExpressionCallback callback);

    private native int nativeSetFaceStyle(long nHandle, int nValue);

    private native int nativeSetSkinTone(long nHandle, int nValue);

    private native int nativeBeginEdit(long nHandle);

    private native int nativeEndEdit(long nHandle);

    private native int nativeEnumActions(long nHandle, ActionListCallback callback);

    private native int nativeBeginThumbnail(long nHandle);

    private native int nativeEndThumbnail(long nHandle);

    private native int nativeSetTransform(long nHandle, float position_x, float position_y, float scale_x, float scale_y);

    /**
     * Native code calls this once per component during nativeGetComponentList.
     */
    private interface ComponentListCallback {
        void onLoopComponent(boolean bMale, int nType, int nID, int nPosition, String szName, String szImagePath, String szIconPath, int nARGBColorAsIcon);
    }

    /**
     * Native code calls this once per action during nativeEnumActions.
     */
    private interface ActionListCallback {
        void onLoopAction(int nID, String szName, String szForegroundPath, String szBackgroundPath,
                          int frameCount, int nWidth, int nHeight);
    }

    /**
     * Filled in by nativeGetComponentStatus; any field it does not set stays at Java's default of
     * 0.
     */
    private class ComponentStatus {
        int nID_Gender;
        int nID_FaceStyle;
        int nID_HairStyle;
        int nID_Clothes_Shoes;
        int nID_Hair_Color;
        int nID_Skin_Color;
        int nID_Glass;
        int nID_Eye_Color;
        int nFaceStyle_Blend_Value;
        int nFaceStyle_LightPower_Value;
    }
}
