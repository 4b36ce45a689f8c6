package com.lge.ime.entry;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

/**
 * A window-less activity that checks, once its window is attached, whether an activity window
 * can be attached to the display it was started on (see WindowAttachCheckTask). It finishes
 * itself when the check finds nothing to record.
 */
public class TestActivity extends Activity {

    static boolean sIsAttachedWindow = false;
    int mDisplayId = Display.DEFAULT_DISPLAY;
    Handler mHandler;
    final Runnable mFinishRunnable = this::finish;

    public static boolean isAttachedWindow() {
        return sIsAttachedWindow;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new WindowAttachCheckTask(this));
    }

    @Override
    public void onDetachedFromWindow() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        sIsAttachedWindow = false;
        super.onDetachedFromWindow();
    }

    int getDisplayIdFromBaseContext() {
        Display display = getBaseContext().getDisplay();
        return display != null ? display.getDisplayId() : Display.DEFAULT_DISPLAY;
    }
}
