/*
 * Looks up another package's state through the PackageManager. getInstallStatus maps it to an
 * InstallStatus value, and the boolean helpers are built on that value, while getAppDrawable loads
 * a named drawable from that package's resources.
 */
package com.lge.ime.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class AppInstallUtil {

  public static InstallStatus getInstallStatus(Context context, String packageName) {
    // NONE means the lookup could not be attempted because there is no context, the name is empty
    // or there is no PackageManager; NOT_INSTALLED means the lookup ran and the package was not
    // found.
    if (context == null || TextUtils.isEmpty(packageName)) {
      return InstallStatus.NONE;
    } else if (context.getPackageManager() == null) {
      return InstallStatus.NONE;
    } else {
      try {
        ApplicationInfo packageInfo =
                context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
        return packageInfo.enabled ? InstallStatus.AVAILABLE : InstallStatus.DISABLED;
      } catch (PackageManager.NameNotFoundException e) {
        return InstallStatus.NOT_INSTALLED;
      }
    }
  }

  public static boolean isDisabled(Context context, String packageName) {
    return getInstallStatus(context, packageName) == InstallStatus.DISABLED;
  }

  public static boolean isInstalled(Context context, String packageName) {
    InstallStatus status = getInstallStatus(context, packageName);
    // A disabled package still counts as installed; NONE and NOT_INSTALLED both give false.
    return status == InstallStatus.AVAILABLE || status == InstallStatus.DISABLED;
  }

  public static Drawable getAppDrawable(Context context, String packageName, String resName) {
    if (context == null) {
      return null;
    }

    Resources r = null;
    try {
      r = context.getPackageManager().getResourcesForApplication(packageName);
      // getIdentifier returns 0 when no drawable of that name exists in the package.
      int resId = r.getIdentifier(resName, "drawable", packageName);
      return r.getDrawable(resId, null);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }

  enum InstallStatus {
    NONE, NOT_SUPPORT,
    NOT_INSTALLED, DISABLED, AVAILABLE, IN_TRASH
  }
}
