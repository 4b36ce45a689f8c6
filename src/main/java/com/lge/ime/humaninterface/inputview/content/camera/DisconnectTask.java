/*
 * Delivers a device disconnect to the helper's listener on the callback handler, and does nothing
 * if the listener was cleared.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

class DisconnectTask implements Runnable {
    final DeviceStateCallback callback;

    DisconnectTask(DeviceStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (null == callback.helper.listener)
            return;
        callback.helper.listener.onDisconnected();
    }
}
