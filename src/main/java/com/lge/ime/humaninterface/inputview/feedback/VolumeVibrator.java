/*
 * Looks up a named system service through the service holder. When the service exists, it loads
 * the manager class by name with the context's class loader and resolves two of its methods by
 * reflection. Each failed step ends construction early and leaves the later fields null;
 * reflection errors are only printed.
 */
package com.lge.ime.humaninterface.inputview.feedback;

import android.content.Context;

import java.lang.reflect.Method;

import com.lge.ime.util.cliptray.LgSystemServiceHolder;
import com.lge.ime.util.nullcheck.DebugAssert;


public class VolumeVibrator {
    private final String serviceName = "volumevibrator";
    private final String managerClassName = "com.lge.systemservice.core.VolumeVibratorManager";
    private Context context = null;
    private Object manager;
    private Method vibrateMethod;
    private Method getVolumeMethod;

    VolumeVibrator(Context context) {
        if (!DebugAssert.checkNull(context)) {
            this.context = context;
        } else {
            return;
        }
        LgSystemServiceHolder lgSystemServiceHolder = LgSystemServiceHolder.getInstance(this.context);
        // A null holder is followed by clearing the holder's cached instance before giving up.
        if (DebugAssert.checkNull(lgSystemServiceHolder)) {
            LgSystemServiceHolder.clearInstance();
            return;
        }
        manager = lgSystemServiceHolder.getService(serviceName);
        if (manager == null) return;

        try {
            ClassLoader loader = this.context.getClassLoader();
            Class<?> cls = loader.loadClass(managerClassName);
            // Signatures must match exactly; a mismatch throws NoSuchMethodException, leaving that
            // method and any resolved after it null.
            vibrateMethod = cls.getMethod("vibrate", long[].class, int.class, int[].class);
            getVolumeMethod = cls.getMethod("getVibrateVolume", int.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
