// Stand-in for LG's vendor framework entry point com.lge.systemservice.core.LGContext (LG system services), absent off LG devices.
package com.lge.systemservice.core;

import android.content.Context;

/**
 * Hands out the LG system services by name, one manager of each per context (LgSystemServiceHolder
 * keeps one LGContext per application context).
 */
public class LGContext {

    private final Context context;
    private CliptrayManager cliptray;
    private VolumeVibratorManager volumeVibrator;

    public LGContext(Context context) {
        this.context = context;
    }

    /** Returns the manager of the named service, or null for a service this device lacks. */
    public synchronized Object getLGSystemService(String name) {
        if ("cliptray".equals(name)) {
            if (cliptray == null) {
                cliptray = new CliptrayManager(context);
            }
            return cliptray;
        }
        if ("volumevibrator".equals(name)) {
            if (volumeVibrator == null) {
                volumeVibrator = new VolumeVibratorManager(context);
            }
            return volumeVibrator;
        }
        return null;
    }
}
