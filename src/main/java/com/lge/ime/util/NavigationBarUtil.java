/*
 * Computes navigation bar heights in pixels from the framework's own dimen resources.
 * getNavigationBarSize chooses by the secure navigation_mode setting: gesture mode uses the frame
 * height, and other modes use the bar height, or 0 in compact mode. Every value goes through
 * getDimenPixels, which resolves an android dimen by name and returns 0 when it cannot.
 */
package com.lge.ime.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Optional;

public class NavigationBarUtil {
  public static int getNavigationBarFrameHeight(Context context) {
    // From Q the frame height has a separate landscape dimen, and a null DisplayInfo falls back to
    // the portrait name; before Q the plain bar height is used.
    if (SdkVersion.isAndroidQ()) {
      if (Optional.ofNullable(DisplayInfo.getInstance(context))
          .map(DisplayInfo::getOrientation)
          .filter(orientation -> orientation == Configuration.ORIENTATION_LANDSCAPE)
          .isPresent()) {
        return getDimenPixels(context, "navigation_bar_frame_height_landscape");
      }
      return getDimenPixels(context, "navigation_bar_frame_height");
    } else {
      return getNavigationBarHeight(context);
    }
  }

  public static int getNavigationBarHeight(Context context) {
    return getDimenPixels(context, "navigation_bar_height");
  }

  public static int getNavigationMode(Context context) {
    // 0 is the three-button navigation mode
    if (context == null) {
      return 0;
    }
    final ContentResolver contentResolver = context.getContentResolver();
    int mode = 0;
    try {
      // A missing setting also reads as 0 through the default argument.
      mode = Settings.Secure.getInt(contentResolver, "navigation_mode", 0);
    } catch (SecurityException e) {
      // fall back to the three-button navigation mode
    }
    return mode;
  }

  public static int getNavigationBarSize(Context context) {
    // 2 is the gesture navigation mode
    if (getNavigationMode(context) == 2) {
      return getNavigationBarFrameHeight(context);
    } else {
      if (ImeFeatures.isCompactMode(context)) {
        return 0;
      }
      return getNavigationBarHeight(context);
    }
  }

  private static int getDimenPixels(Context context, String dimenName) {
    int result = 0;
    if (context != null && !TextUtils.isEmpty(dimenName)) {
      DisplayInfo displayInfo = DisplayInfo.getInstance(context);
      int resourceId = 0;
      Resources systemResources = context.getResources();
      if (systemResources != null) {
        // The lookup uses the android package, so it finds the framework dimen; the pixel size is
        // then taken from DisplayInfo, not from the context's resources.
        resourceId = systemResources.getIdentifier(dimenName, "dimen", "android");
      }

      if (displayInfo != null && resourceId > 0) {
        result = displayInfo.getDimensionPixelSize(resourceId, 0);
      }
    }

    return result;
  }
}
