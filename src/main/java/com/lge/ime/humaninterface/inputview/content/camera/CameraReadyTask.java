/*
 * Runs on the helper's callback handler to hand a newly opened PoiCamera to the helper's listener.
 * If no listener remains, it closes the camera so it is not left open.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

class CameraReadyTask implements Runnable {
    final PoiCamera camera;
    final DeviceStateCallback callback;

    CameraReadyTask(DeviceStateCallback callback, PoiCamera device) {
        this.callback = callback;
        this.camera = device;
    }

    @Override
    public void run() {
        if (null == callback.helper.listener) {
            if (null != camera)
                camera.close();
            return;
        }
        // Passes pictureSize, which chooseCamera set to 1440x1080.
        callback.helper.listener.onCameraOpened(camera, callback.helper.pictureSize);
    }
}
