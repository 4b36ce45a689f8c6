package com.lge.ime.humaninterface.inputview.content.camera;

import android.media.Image;

/**
 * The listener types of the camera classes; it extends CameraControl so its implementers see the
 * control enums unqualified.
 */
public interface CameraCallbacks extends CameraControl {

    /** Camera actions; the preview events are optional. */
    interface ActionCallback {
        void onComplete();

        void onCancel();

        default void onPreviewStarted() {
        }

        default void onPreviewFailed() {
        }
    }

    interface ExposureCallback {
        void onFocusChanged(AfState state, AfMode mode);
    }

    /** Receives each preview frame; the image is closed when this returns. */
    interface ImageListener {
        void onImageAvailable(Image image);
    }

    interface PictureListener {
        void onPictureTaken();
    }
}
