package com.lge.ime.humaninterface.inputview.image;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lge.ime.R;

public class PickerActivity extends ImageActivity {
    static final String TAG = "PickerActivity"; 

    /**
     * Returns null when resources are unavailable or the named package is not installed. An empty
     * resource string comes back unchanged, and the caller's isEmpty check then leaves the intent
     * open to any picker.
     */
    private String getGalleryPickerPackageName() {
        final Resources resources = getResources();
        String galleryPickerPackageName = null;
        if (resources != null) {
            galleryPickerPackageName = (String)resources.getText(R.string.gallery_picker_packagename);
            if (!TextUtils.isEmpty(galleryPickerPackageName) && !isPackageInstalled(galleryPickerPackageName)) {
                galleryPickerPackageName = null;
            }
        }
        return galleryPickerPackageName;
    }

    private boolean isPackageInstalled(String packageName) {
        boolean isInstalled = false;
        try {
            // Packages removed with their data kept are not matched, so those count as
            // missing.
            PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                isInstalled = true;
            }
        } catch (Exception e) {
            Log.w(TAG, "gallery picker is not available");
        }
        return isInstalled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data must be non-null because the picked URI is read from data.getData().
        if (resultCode == RESULT_OK && requestCode == 0 && data != null) {
            Uri imgUri = data.getData();
            launchImageEdit(imgUri);
        }
        finishAndRemoveTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When recreated while the other app is open, its result still comes here; it is not
        // opened again.
        if (savedInstanceState != null) {
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setType("image/*");

        String galleryPickerPackageName = getGalleryPickerPackageName();
        // With a package set, only that package's activities can handle the intent; without it,
        // the chooser lists every app that can.
        if (!TextUtils.isEmpty(galleryPickerPackageName)) {
            intent.setPackage(galleryPickerPackageName);
        }
        // The title is null, and request code 0 matches the check in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, null), 0);
    }

}
