/*
 * Runnable that decides what a test activity does once its window may be attached. It checks
 * display rotation and the attachment state. In landscape with an attached display, it records
 * that state and the display id. Otherwise it hides the cover display if the display is detached.
 * Failing both, it posts the activity's finish runnable.
 */
package com.lge.ime.entry;

import android.view.Display;
import android.view.Surface;

import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.cliptray.CoverDisplayController;
import com.lge.ime.util.cliptray.DisplayUtil;

class WindowAttachCheckTask implements Runnable {

    final TestActivity activity;

    WindowAttachCheckTask(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DisplayInfo displayInfo = DisplayInfo.getInstance(activity);
        Display internalDisplay = displayInfo.getInternalDisplay();
        Display coverDisplay = displayInfo.getCoverDisplay();
        // Portrait means either display is at ROTATION_0; a null display never counts as portrait.
        boolean isPortrait = (internalDisplay != null && internalDisplay.getRotation() == Surface.ROTATION_0)
                || (coverDisplay != null && coverDisplay.getRotation() == Surface.ROTATION_0);
        boolean isAttached = DisplayUtil.isDisplayAttached(activity);
        // The attached-window path needs both landscape rotation and an attached display; portrait
        // always falls through to the later branches.
        if (!isPortrait && isAttached) {
            TestActivity.sIsAttachedWindow = true;
            activity.mDisplayId = activity.getDisplayIdFromBaseContext();
        } else if (DisplayUtil.isDisplayDetached(activity)) {
            CoverDisplayController.getInstance(activity).updateVisibility(false);
        } else if (activity.mHandler != null) {
            activity.mHandler.post(activity.mFinishRunnable);
        }
    }
}
