package com.lge.ime.humaninterface.inputview.image;

import android.app.Activity;
import android.os.Bundle;

import com.lge.app.permission.DefaultUiProvider;
import com.lge.app.permission.RequestPermissionsHelper;
import com.lge.ime.util.common.PermissionUtil;

/**
 * Asks for the runtime permissions in the "permissionList" extra on behalf of the keyboard, which
 * cannot ask itself. Permissions the user denied for good are handed to the permission guide.
 */
public class PermissionActivity extends Activity {
    static final String EXTRA_PERMISSION_LIST = "permissionList";
    private static final int REQUEST_CODE = PermissionUtil.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_DIRECT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSION_LIST);
        if (permissions == null || permissions.length == 0
                || PermissionUtil.hasSelfPermission(this, permissions)) {
            finishAndRemoveTask();
        } else if (PermissionUtil.hasForceDeniedPermission(this, permissions)) {
            RequestPermissionsHelper.handlePermissionRequestResult(this, permissions, true,
                    new DefaultUiProvider());
            finishAndRemoveTask();
        } else if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Recorded even when denied, so a later denial without rationale counts as for good.
        PermissionUtil.markPreferencesPermission(this, permissions);
        finishAndRemoveTask();
    }
}
