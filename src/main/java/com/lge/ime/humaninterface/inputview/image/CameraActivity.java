/*
 * Takes a photo for the image keyboard and passes it on to editing. onCreate makes a timestamped
 * JPEG path under external storage and turns it into a URI with ImageKeyboardUtils.getFileUri. It
 * then starts the system camera with that URI as the output target. When the camera returns OK,
 * onActivityResult hands the URI and path to launchImageEdit, which opens QmemoActivity. The
 * activity then finishes. The target URI and path are kept in the saved state, so a recreated
 * activity can still forward the result.
 */
package com.lge.ime.humaninterface.inputview.image;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.lge.ime.util.ImageKeyboardUtils;

import java.io.File;

public class CameraActivity extends ImageActivity {

    /**
     * Passed to ImageKeyboardUtils.setActivityPackage right after the camera is started.
     */
    private final String CAMERA_ACTIVITY_PACKAGE = "com.lge.cameraactivity";
    /**
     * Computed once, when the class loads, from the external storage root; SAVE_PATH is its temp
     * subfolder.
     */
    private static final String IME_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LGIME";
    private static final String SAVE_PATH = IME_PATH + "/temp";

    /**
     * Output URI given to the camera; it must survive recreation to reach onActivityResult.
     */
    private Uri mImgUri;
    /**
     * File path matching mImgUri. QmemoActivity receives it as "path" and deletes that file when
     * done.
     */
    private String mImagePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one onCreate uses. A cancelled capture skips editing but still
        // reaches finishAndRemoveTask below.
        if (resultCode == RESULT_OK && requestCode == 0)
            launchImageEdit(mImgUri, mImagePath);

        mImgUri = null;
        finishAndRemoveTask();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate, where a non-null "image_path" is the signal to
        // restore instead of relaunching.
        outState.putString("image_path", mImagePath);
        outState.putParcelable("image_uri", mImgUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When recreated while the camera is open, keep the earlier target instead of opening it again.
        if (savedInstanceState != null && savedInstanceState.getString("image_path") != null) {
            mImagePath = savedInstanceState.getString("image_path");
            mImgUri = savedInstanceState.getParcelable("image_uri");
            return;
        }

        // mkdir creates only one level, so the parent folder is made before the temp folder inside
        // it.
        File imePath = new File(IME_PATH);
        if(!imePath.exists())
            imePath.mkdir();

        File savePath = new File(SAVE_PATH);
        if(!savePath.exists())
            savePath.mkdir();

        // With a current time of 1234 ms, the path becomes SAVE_PATH + "/IME_1234.jpg", so each
        // capture gets its own file name.
        mImagePath = SAVE_PATH + File.separator + "IME_"
                       + String.valueOf(System.currentTimeMillis()) + ".jpg";

        File myFile = new File(mImagePath);

        try {
            // A null URI, or any exception while building or starting the intent, closes the
            // activity without opening the camera.
            Uri imgUri = ImageKeyboardUtils.getFileUri(myFile);
            if( imgUri != null ) {
                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Stored before the camera starts so that onSaveInstanceState and onActivityResult
                // can see it.
                mImgUri = imgUri;
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
                startActivityForResult(cameraIntent, 0);
                ImageKeyboardUtils.setActivityPackage(this, CAMERA_ACTIVITY_PACKAGE);
            } else {
                finishAndRemoveTask();
            }
        } catch (Exception e) {
            finishAndRemoveTask();
        }
    }

}
