/* Stand-in for the human avatar engine's JNI library (libarcsoft_human_avatar_jni), which can't be
 * had: the native methods of com.arcsoft.sdk.avatar.AvatarJni and FaceDetectJni. Starting an engine
 * asks for a licence, which is always refused, as a licence server does; so no engine handle is
 * ever made, and every call on a handle reports a bad state and does nothing. */
#include <jni.h>

#define MERR_BAD_STATE 5
#define LICENCE_REFUSED (-104)

#define ON_HANDLE(cls, name, ...) \
    JNIEXPORT jint JNICALL Java_com_arcsoft_sdk_avatar_##cls##_##name(JNIEnv *env, jobject self, jlong handle, ##__VA_ARGS__) \
    { return MERR_BAD_STATE; }

JNIEXPORT jint JNICALL Java_com_arcsoft_sdk_avatar_AvatarJni_nativeInit(JNIEnv *env, jobject self,
        jstring outlinePath, jstring modelData, jstring resourcePath)
{
    return LICENCE_REFUSED;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_sdk_avatar_FaceDetectJni_nativeInit(JNIEnv *env, jobject self,
        jstring filePath, jint mask)
{
    return LICENCE_REFUSED;
}

ON_HANDLE(AvatarJni, nativeSetCamera, jobject back, jobject front)
ON_HANDLE(AvatarJni, nativeLoad, jstring project, jstring cacheDir)
ON_HANDLE(AvatarJni, nativeBuild, jobject image, jobject callback, jobject gender)
ON_HANDLE(AvatarJni, nativeSave, jstring project)
ON_HANDLE(AvatarJni, nativeProcessPreview, jobject image, jobject resource, jint imageOrientation,
        jboolean mirror, jint deviceOrientation, jint outlineOrientation, jintArray faceTrackInfo)
ON_HANDLE(AvatarJni, nativeDoRender, jboolean forbidFaceTrack)
ON_HANDLE(AvatarJni, nativeDoRender2Texture, jintArray textures, jint width, jint height, jint orientation)
ON_HANDLE(AvatarJni, nativeRelease)
ON_HANDLE(AvatarJni, nativeRenderRelease)
ON_HANDLE(AvatarJni, nativeGetComponentList, jint type, jobject callback, jint gender)
ON_HANDLE(AvatarJni, nativeGetComponentStatus, jobject status)
ON_HANDLE(AvatarJni, nativeSetComponent, jobject component)
ON_HANDLE(AvatarJni, nativeSetScene, jint scene)
ON_HANDLE(AvatarJni, nativeSetExpressionCallback, jobject callback)
ON_HANDLE(AvatarJni, nativeSetFaceStyle, jint value)
ON_HANDLE(AvatarJni, nativeSetSkinTone, jint value)
ON_HANDLE(AvatarJni, nativeBeginEdit)
ON_HANDLE(AvatarJni, nativeEndEdit)
ON_HANDLE(AvatarJni, nativeEnumActions, jobject callback)
ON_HANDLE(AvatarJni, nativeBeginThumbnail)
ON_HANDLE(AvatarJni, nativeEndThumbnail)
ON_HANDLE(AvatarJni, nativeSetTransform, jfloat x, jfloat y, jfloat scaleX, jfloat scaleY)
ON_HANDLE(FaceDetectJni, nativeProcess, jobject image, jobject face, jboolean mirror)
ON_HANDLE(FaceDetectJni, nativeRelease)
