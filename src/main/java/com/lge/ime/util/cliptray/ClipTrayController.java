/*
 * Lets the keyboard open a system clip tray and ask whether the tray can be used. The constructor
 * gets a service object through LgSystemServiceHolder. It then uses reflection on the class named
 * in CLIPTRAY_CLASS to resolve that object's setInputType and isAvailable methods, and both later
 * calls depend on that setup. showClipTray first passes the editor's private IME options to the
 * service, then sends a broadcast with SHOW_CLIPTRAY_ACTION. A failed lookup leaves the fields
 * null, and the other methods then skip the service call or report the tray as unavailable.
 */
package com.lge.ime.util.cliptray;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.util.nullcheck.DebugAssert;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * Clip tray Controller
 */
public class ClipTrayController {
    private static final String CLIPTRAY_SERVICE = "cliptray";

    private static final String CLIPTRAY_CLASS = "com.lge.systemservice.core.CliptrayManager";
    private static final String SHOW_CLIPTRAY_ACTION = "com.lge.systemservice.core.cliptray.SHOW_CLIPTRAY";
    private static final String CLIPTRAY_INTERFACE = "com.lge.software.cliptray";

    private Context context = null;
    private Object service;
    private Method setInputTypeMethod, isAvailableMethod;

    public ClipTrayController(Context context) {
        if (DebugAssert.checkNull(context)) {
            return;
        }
        this.context = context;
        // The clip tray service is obtained through LGContext and accessed via reflection.
        LgSystemServiceHolder lgContext = LgSystemServiceHolder.getInstance(this.context);
        try {
            service = lgContext.getService(CLIPTRAY_SERVICE);
            // With no service, both Method fields stay null, so setInputType is never called and
            // isClipTrayUnavailable returns true.
            if (service == null) {
                return;
            }
            Class clazz = this.context.getClassLoader().loadClass(CLIPTRAY_CLASS);
            setInputTypeMethod = clazz.getMethod("setInputType", String.class);
            isAvailableMethod = clazz.getMethod("isAvailable");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyPrivateImeOptions(EditorInfo editorInfo) {
        if (DebugAssert.checkNull(editorInfo) || service == null || setInputTypeMethod == null) {
            return;
        }
        String param = editorInfo.privateImeOptions;
        try {
            // privateImeOptions may be null; it is handed to setInputType unchanged.
            setInputTypeMethod.invoke(service, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showClipTray(EditorInfo editorInfo) {
        if (context == null) {
            return;
        }
        // This runs even when the service or method is missing; applyPrivateImeOptions then does
        // nothing and the broadcast is still sent.
        applyPrivateImeOptions(editorInfo);
        Intent it = new Intent();
        it.setAction(SHOW_CLIPTRAY_ACTION);
        context.sendBroadcast(it);
    }

    public boolean isClipTrayUnavailable() {
        if (context == null) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return true;
        }
        // The device must declare the CLIPTRAY_INTERFACE feature before the service itself is
        // asked.
        if (!pm.hasSystemFeature(CLIPTRAY_INTERFACE)) {
            return true;
        }
        try {
            if (isAvailableMethod != null) {
                return !((Boolean) isAvailableMethod.invoke(service));
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached when isAvailable could not be resolved or its call threw, so an unknown state
        // counts as unavailable.
        return true;
    }
}
