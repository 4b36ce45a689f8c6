// Stand-in for LG's com.lge.app.permission.RequestPermissionsHelper (handling of permissions denied for good).
package com.lge.app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class RequestPermissionsHelper {
    private RequestPermissionsHelper() {
    }

    /** When showGuide is set and any permission is not granted, lets the provider guide the user. */
    public static void handlePermissionRequestResult(Activity activity, String[] permissions,
            boolean showGuide, DefaultUiProvider provider) {
        if (activity == null || permissions == null || provider == null || !showGuide) {
            return;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                provider.showPermissionGuide(activity, permissions);
                return;
            }
        }
    }
}
