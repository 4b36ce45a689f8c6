// Stand-in for the native animal-avatar engine (com.arcsoft.arcsoftjni.ArcSoftAvatarEngine and its .so), which can't be had: its licence check always refuses, and it does no tracking or rendering.
package com.arcsoft.arcsoftjni;

import android.content.Context;

import java.io.File;

/**
 * Keeps the engine's contract for the Java layer: initialize checks its arguments and then
 * refuses the licence, as a licence server does, so the engine is never initialised; process
 * finds no face, and render draws nothing.
 */
public class ArcSoftAvatarEngine {
    public static final long OK = 0;
    public static final long ERR_INVALID_PARAM = 2;
    public static final long ERR_BAD_STATE = 5;
    public static final long ERR_LICENSE = 0x16001;
    public static final long ERR_NO_FACE = 0x11002;

    public interface LoadProgressCallBack {
        void callBack(int progress);
    }

    private boolean mInitialized;
    private LoadProgressCallBack mCallback;

    public ArcSoftAvatarEngine(Context context) {
    }

    public long initialize(String modelPath, String licenseData, int maxFaces) {
        if (modelPath == null || !new File(modelPath).isFile() || maxFaces < 1) {
            return ERR_INVALID_PARAM;
        }
        return ERR_LICENSE;
    }

    public void setLoadProgressCallBack(LoadProgressCallBack callback) {
        mCallback = callback;
    }

    /** Accepts an existing template folder, reporting 0 and 100 as load progress. */
    public long setTemplate(String path) {
        if (!mInitialized) {
            return ERR_BAD_STATE;
        }
        if (path == null || !new File(path).isDirectory()) {
            return ERR_INVALID_PARAM;
        }
        if (mCallback != null) {
            mCallback.callBack(0);
            mCallback.callBack(100);
        }
        return OK;
    }

    public void setRenderScene(boolean autoAdapt, float scale) {
    }

    public void setDevicesOrientation(int orientation) {
    }

    public long process(ArcSoftOffscreen image, int orientation, boolean mirror) {
        if (!mInitialized) {
            return ERR_BAD_STATE;
        }
        return image == null ? ERR_INVALID_PARAM : ERR_NO_FACE;
    }

    public long render(int width, int height, int degree, boolean mirror, Object texture, Object param) {
        return mInitialized ? OK : ERR_BAD_STATE;
    }

    public void releaseRender() {
    }

    public void uninitialize() {
        mInitialized = false;
        mCallback = null;
    }
}
