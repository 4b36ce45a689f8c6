// Stand-in for LG's com.lge.app.permission.DefaultUiProvider (the UI shown for a permission denied for good).
package com.lge.app.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Sends the user to the app's settings page, where a permission denied for good can be granted. */
public class DefaultUiProvider {
    void showPermissionGuide(Activity activity, String[] permissions) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
