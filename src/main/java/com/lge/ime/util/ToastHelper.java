/*
 * Shows short or long toasts, placing them on the cover display when the device supports one and
 * it is available; any other duration, a null context or empty text shows nothing.
 */
package com.lge.ime.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lge.ime.util.cliptray.DisplayUtil;

public class ToastHelper {

    public static void showToast(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }

        if (duration != Toast.LENGTH_LONG && duration != Toast.LENGTH_SHORT) {
            return;
        }

        final Context toastContext = getToastContext(context);
        final Toast toast = Toast.makeText(toastContext, text, duration);
        toast.show();
    }

    private static Context getToastContext(Context context) {

        if (!DisplayUtil.isCoverSupported()) {
            return context;
        }

        // Availability is read from DisplayUtil when the cover is not currently displayed, and
        // from a cover state of 0 when it is.
        final boolean useOldAction = !DisplayUtil.isCoverDisplayed(context);
        final boolean isCoverAvailable;
        if (useOldAction) {
            isCoverAvailable = DisplayUtil.isCoverAvailable();
        } else {
            isCoverAvailable = DisplayUtil.getCoverState() == 0;
        }
        if (isCoverAvailable) {
            return context.createDisplayContext(DisplayInfo.getInstance(context).
                    getCoverDisplay());
        }

        return context;
    }
}
