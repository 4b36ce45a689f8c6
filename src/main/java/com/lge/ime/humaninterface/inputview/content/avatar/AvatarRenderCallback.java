/*
 * Callbacks the avatar view receives for frames, the face-hint toggle, template resets and camera
 * images.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import android.media.Image;

public interface AvatarRenderCallback {
    void onDrawFrame();
    void setFindFaceHintVisible(boolean visible);
    void onTemplateReset();
    void onImageAvailable(Image image);
}
