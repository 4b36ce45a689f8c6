package com.lge.ime.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

public abstract class PermissionUtil {
    /**
     * Separate preferences file recording, per permission name, whether that permission has been
     * requested before.
     */
    private static final String PERMISSION_REQUEST_HISTORY_PREF = "com.lge.app.permission.request_history";

    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_SELET_LIST = 100;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_DIRECT = 101;
    public static final int PERMISSIONS_REQUEST_READ_CONTACT = 102;
    public static final String PERMISSION_ACCESS_LGEIME = "com.lge.ime.permission.ACCESS_LGEIME";
    public static final String PERMISSION_READ_CONTACT = "android.permission.READ_CONTACTS";

    public static final String[] STRING_ARRAY_MY_CONTENT_DEFAULT_PERMISSIONS = {
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
    };

    public static final String[] STRING_ARRAY_MY_CONTENT_ANIMOJI_PERMISSIONS = {
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO",
    };

    public static final String[] STRING_ARRAY_EXTERNAL_STORAGE_PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
    };

    public enum PermissionStatus {
        GRANTED, NOT_GRANTED, NOT_GRANTED_FIXED,
    }

    /**
     * The request history is needed because shouldShowRequestPermissionRationale returns false
     * both before the first request and after the user chose not to be asked again. Only a
     * previously requested, denied permission with no rationale is NOT_GRANTED_FIXED.
     */
    private static PermissionStatus getPermissionStatus(Activity activity, String permission) {
        if (activity == null) {
            return PermissionStatus.NOT_GRANTED;
        }

        Context baseContext = activity.getBaseContext();
        if (baseContext == null) {
            return PermissionStatus.NOT_GRANTED;
        }

        if (baseContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionStatus.GRANTED;
        }

        SharedPreferences historyPref = baseContext.getSharedPreferences(
                PERMISSION_REQUEST_HISTORY_PREF, Context.MODE_PRIVATE);
        // If the preferences cannot be opened, the rationale check alone decides.
        if (historyPref != null) {
            if (!historyPref.getBoolean(permission, false)) {
                return PermissionStatus.NOT_GRANTED;
            }
        }

        return (activity.shouldShowRequestPermissionRationale(permission)) ?
                PermissionStatus.NOT_GRANTED : PermissionStatus.NOT_GRANTED_FIXED;
    }

    public static String[] getStringListMyContentDefaultPermission() {
        // Returns the shared static array, not a copy, so a caller's changes affect every later
        // caller.
        return STRING_ARRAY_MY_CONTENT_DEFAULT_PERMISSIONS;
    }

    public static String[] getStringListMyContentMyAnimojiPermission() {
        return STRING_ARRAY_MY_CONTENT_ANIMOJI_PERMISSIONS;
    }

    public static String[] getStringListStoragePermission() {
        return STRING_ARRAY_EXTERNAL_STORAGE_PERMISSIONS;
    }

    public static void grantUriPermission(Context context, String toPackage,
            Uri uri, int modeFlags) {
        if (context != null) {
            context.grantUriPermission(toPackage, uri, modeFlags);
        }
    }

    /**
     * Some of these permissions were denied forcibly.
     *
     * @param permissions to check with.
     * @return true if a permission was requested before, is not granted and no rationale
     *         should be shown for it.
     */
    public static boolean hasForceDeniedPermission(Activity activity, String[] permissions) {
        if (activity == null) {
            return false;
        }

        // Stops at the first permanently denied permission. A null array throws.
        for (String permission : permissions) {
            PermissionStatus ps = getPermissionStatus(activity, permission);
            if (ps == PermissionStatus.NOT_GRANTED_FIXED) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check whether permission granted to Application by {@link PackageManager#PERMISSION_GRANTED}
     * or not.
     * @param context to use for query permission
     * @param permission - permission name to request
     * @return true if permission granted, otherwise false.
     */
    public static boolean hasSelfPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }

        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    /**
     * Checks whether all the given permissions are granted.
     *
     * @param permissions
     *            requested permissions
     * @param grantResults
     *            to check granted
     * @return true if all permission given.
     */
    public static boolean isAllGranted(String[] permissions, int[] grantResults) {
        // An empty permissions array counts as all granted. grantResults must be at least as long
        // as permissions.
        if (permissions == null) {
            return false;
        }

        final int count = permissions.length;
        for (int i = 0; i < count; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Mark these permissions.
     * Should be set after permissions being requested even if all requested permissions were fully
     * denied, for determining it is first attempt of requesting these permissions or not by
     * checking history of requesting with permissions later.
     * @param permissions - being requested.
     * @see PermissionUtil#hasForceDeniedPermission(Activity, String[])
     */
    public static void markPreferencesPermission(Activity activity, String[] permissions) {
        if (activity == null) {
            return;
        }

        Context baseContext = activity.getBaseContext();
        if (baseContext == null) {
            return;
        }

        SharedPreferences historyPref = baseContext.getSharedPreferences(
                PERMISSION_REQUEST_HISTORY_PREF, Context.MODE_PRIVATE);
        if (historyPref == null) {
            return;
        }

        SharedPreferences.Editor editor = historyPref.edit();
        if (editor == null) {
            return;
        }

        // Marks every requested permission, granted or not, so a later denial without rationale
        // can be told apart from a first request.
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }

        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Array version of {@link #hasSelfPermission(Context, String)}.
     * @param context to use for query permission
     * @param permissions - permissions to request
     * @return true if all of these permissions have been granted, Otherwise false.
     */
    public static boolean hasSelfPermission(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }

        // Null entries are skipped, and an empty array returns true.
        for (String permission : permissions) {
            if (permission != null &&
                    context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
