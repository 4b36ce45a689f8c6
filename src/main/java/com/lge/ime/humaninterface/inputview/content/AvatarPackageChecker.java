/*
 * Answers whether certain add-on packages are installed by scanning the device's installed package
 * list. hasMyAvatarPackage and hasAnimalResouce each keep their answer in a static Boolean, where
 * null means not yet checked, so only their first call scans. resetCache sets both back to null,
 * so the next call scans again.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AvatarPackageChecker {
    /**
     * Tri-state cache: null means unchecked; after the first hasAnimalResouce call it holds that
     * call's answer for every later caller.
     */
    private static Boolean animalInstalled;

    private static Boolean myAvatarInstalled;

    /**
     * reset
     */
    public static void resetCache() {
        // Clearing to null forces the next query to rescan, so a package installed or removed
        // since the last check is picked up.
        animalInstalled = null;
        myAvatarInstalled = null;
    }

    /**
     * hasMyAvatarPackage
     * @param context context
     * @return hasMyAvatarPackage
     */
    public static boolean hasMyAvatarPackage(Context context) {
        if (myAvatarInstalled == null) {
            // Whatever hasPackage returns is kept, including the false it gives for a null
            // context, until resetCache runs.
            myAvatarInstalled = hasPackage(context,
                    "com.lge.ime.myavatar");
        }
        return myAvatarInstalled;
    }

    /**
     * hasAnimalResource
     * @param context context
     * @return hasAnimalResource
     */
    public static boolean hasAnimalResouce(Context context) {
        if (animalInstalled == null) {
            animalInstalled = hasPackage(context,
                    "com.lge.animal.resource");
        }
        return animalInstalled;
    }

    /**
     * check package name is installed or not.
     * @param context context
     * @param packageName packageName
     * @return installed or not
     */
    public static boolean hasPackage(Context context, String packageName) {
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        // Flag 0 asks for no extra package details, because only packageName is read.
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        if (installedPackages != null) {
            for (PackageInfo pi : installedPackages) {
                // This is a prefix match, so any package whose name starts with the given string
                // counts; for example, "com.lge.ime.myavatar.extra" satisfies a check for
                // "com.lge.ime.myavatar".
                if (pi != null && pi.packageName != null && pi.packageName
                        .startsWith(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
