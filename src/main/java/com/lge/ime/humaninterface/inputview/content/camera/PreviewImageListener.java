package com.lge.ime.humaninterface.inputview.content.camera;

import android.media.Image;
import android.media.ImageReader;

/**
 * Hands each YUV preview frame to the camera's state listener on the camera's background thread
 * and closes it afterwards, so the reader never runs out of images.
 */
class PreviewImageListener implements ImageReader.OnImageAvailableListener {
    final PoiCamera owner;

    PreviewImageListener(PoiCamera camera) {
        this.owner = camera;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            if (owner.stateListener != null) {
                owner.stateListener.onImageAvailable(image);
            }
        } finally {
            image.close();
        }
    }
}
