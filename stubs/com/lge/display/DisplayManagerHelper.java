// Stand-in for LG's vendor framework class com.lge.display.DisplayManagerHelper (cover display state and callbacks).
package com.lge.display;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DisplayManagerHelper {

    /** No cover display is attached on this device, which the cover state 1 reports. */
    private static final int COVER_STATE_NONE = 1;

    private final List<CoverDisplayCallback> callbacks = new ArrayList<>();

    public DisplayManagerHelper(Context context) {
    }

    public int getCoverDisplayState() {
        return COVER_STATE_NONE;
    }

    public void registerCoverDisplayEnabledCallback(CoverDisplayCallback callback) {
        callbacks.add(callback);
    }

    public void registerCoverDisplayEnabledCallback(String key, CoverDisplayCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterCoverDisplayEnabledCallback(CoverDisplayCallback callback) {
        callbacks.remove(callback);
    }

    public void unregisterCoverDisplayEnabledCallback(String key) {
        callbacks.clear();
    }

    public static class CoverDisplayCallback {
        public void onCoverDisplayEnabledChangedCallback(int state) {
        }
    }
}
