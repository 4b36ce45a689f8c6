/*
 * Closes the camera device on every state callback, including a successful open, so a device
 * opened only to probe access is released at once.
 */
package com.lge.ime.humaninterface.inputview.content.media;

import android.hardware.camera2.CameraDevice;

final class CameraStateListener extends CameraDevice.StateCallback {

    @Override
    public void onDisconnected(CameraDevice cameraDevice) {
        CameraUtils.closeDevice(cameraDevice);
    }

    @Override
    public void onError(CameraDevice cameraDevice, int error) {
        CameraUtils.closeDevice(cameraDevice);
    }

    @Override
    public void onOpened(CameraDevice cameraDevice) {
        CameraUtils.closeDevice(cameraDevice);
    }
}
