/*
 * Exact release checks: Pie matches only API level 28, while Q also matches a preview build whose
 * codename is Q.
 */
package com.lge.ime.util;

import android.os.Build;

public class SdkVersion {

    public static boolean isAndroidPie() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.P;
    }

    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q ||
                "Q".equals(Build.VERSION.CODENAME);
    }
}
