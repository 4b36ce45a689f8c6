/*
 * Application entry point that, on create, stops DebugAssert from throwing or logging stack traces
 * and initializes AccessibilityUtil. It releases AccessibilityUtil on terminate.
 */
package com.lge.ime.entry;

import android.app.Application;

import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.nullcheck.DebugAssert;

public class LgeImeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DebugAssert.setThrowOnFailure(false);
        DebugAssert.setLogStackTrace(false);

        AccessibilityUtil.init(this);
    }

    @Override
    public void onTerminate(){
        super.onTerminate();
        AccessibilityUtil.release();
    }
}
