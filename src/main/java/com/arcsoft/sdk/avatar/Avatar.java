package com.arcsoft.sdk.avatar;

import com.arcsoft.sdk.util.ASVLOFFSCREEN;

import java.util.ArrayList;
import java.util.List;

/**
 * The human avatar engine: building an avatar from a photo, editing its components, driving it with
 * camera frames and rendering it. AvatarJni is the native implementation.
 */
public interface Avatar {

    /** The three paths the engine was initialised with. */
    class InitData {
        public String defaultOutlinePath;
        public String defaultModelData;
        public String resourcePath;
    }

    interface ExpressionCallback {
        void onUpdateExpress(int expression);
    }

    interface ProgressCallback {
        void onUpdateProgress(int progress);
    }

    enum Gender {
        MALE(0), FEMALE(1);

        private final int value;

        Gender(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Component kinds, in the order of the engine's component status: the value is the index in
     * AvatarJni.getCurrentStatus's id list.
     */
    enum ComponentKind {
        COMPONENT_KIND_GENDER, COMPONENT_KIND_FACE_STYLE, COMPONENT_KIND_HAIR_STYLE,
        COMPONENT_KIND_CLOTHES_SHOES, COMPONENT_KIND_HAIR_COLOR, COMPONENT_KIND_SKIN_COLOR,
        COMPONENT_KIND_GLASS, COMPONENT_KIND_EYE_COLOR, COMPONENT_KIND_END;

        public int getValue() {
            return ordinal();
        }
    }

    /** One selectable component; the native side reads these fields by name. */
    class ComponentInfo {
        public int componentType;
        public int componentId;
        public boolean bMale;
        public String componentName;
        public String componentPath;
        public String thumbnailPath;
        public int nARGBColorAsThumbnail;
    }

    class CurrentStatus {
        public ComponentInfo[] status;
    }

    /** One animated action of the avatar; the native maker reads these fields by name. */
    class ActionInfo {
        public int id;
        public String szName;
        public String szForegroundPath;
        public String szBackgroundPath;
        public int frameCount;
        public int width;
        public int height;
    }

    /** Camera parameters handed to the native engine. */
    class AvatarEngineCamera {
        public int width;
        public int height;
        public int orientation;
        public float focalLength;
    }

    int init(String szDefaultOutlinePath, String szDefaultModelData, String szhb_res);

    int setCamera(AvatarEngineCamera backCameraData, AvatarEngineCamera frontCameraData);

    int loadFaceDrive(String szProjectFile);

    int load(String szProjectFile);

    int load(String szProjectFile, String szAlgorithmCacheDir);

    int build(ASVLOFFSCREEN pIGImage, ProgressCallback callback, Gender gender);

    int save(String szProjectFile);

    int processPreview(ASVLOFFSCREEN pDIImage, ASVLOFFSCREEN pDIResource, int nCameraOrientation,
                       int nDisplayOrientation, boolean mirror, int nDeviceOrientation, int[] FaceTrackInfo);

    int doRender(boolean isForbidFaceTrack);

    int doRender(int[] textureIDArr, int nWidth, int nHeight, int nOrientation);

    int release();

    ArrayList<ComponentInfo> getComponentList(ComponentKind componentType, Gender gender);

    int setComponent(ComponentInfo componentInfo);

    int getCurrentStatus(CurrentStatus currentStatus);

    int setScene(int nStage);

    String getVersion();

    InitData getInitData();

    long getNativeContext();

    int setFaceStyle(int nValue);

    int getFaceStyle();

    int setSkinTone(int nValue);

    int getSkinTone();

    int beginEdit();

    int endEdit();

    void setExpressionCallback(ExpressionCallback callback);

    int enumActions(List<ActionInfo> pActionInfoList);

    int beginThunmnail();

    int endThunmnail();

    int setTransform(float position_x, float position_y, float scale_x, float scale_y);

    int renderRelease();
}
