/*
 * Carries the camera2 error code from DeviceStateCallback.onError to the helper listener's onError
 * on the callback handler; with no listener the code is dropped.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

class ErrorTask implements Runnable {
    final DeviceStateCallback callback;
    final int errorCode;

    ErrorTask(DeviceStateCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (null == callback.helper.listener)
            return;
        callback.helper.listener.onError(errorCode);
    }
}
