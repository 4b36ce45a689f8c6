/*
 * Receives camera2 device state changes and posts each to the helper's callback handler as a task.
 * DisconnectTask and ErrorTask forward to the CameraHelperListener, and CameraReadyTask carries
 * the new PoiCamera.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

import android.hardware.camera2.CameraDevice;
import android.util.Size;

class DeviceStateCallback extends CameraDevice.StateCallback {
    final CameraHelper helper;

    DeviceStateCallback(CameraHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDisconnected(CameraDevice device) {
        helper.postToHandler(new DisconnectTask(this));
    }

    @Override
    public void onError(CameraDevice device, int error) {
        helper.postToHandler(new ErrorTask(this, error));
    }

    @Override
    public void onOpened(CameraDevice device) {
        // helper.defaultSize, the first JPEG size, sizes PoiCamera's JPEG picture reader, and the
        // fixed 1440x1080 sizes its YUV frame reader.
        PoiCamera cam = new PoiCamera(helper.inputService, device, helper.characteristics,
                helper.defaultSize, new Size(1440, 1080), helper.callbackHandler);
        helper.postToHandler(new CameraReadyTask(this, cam));
    }
}
