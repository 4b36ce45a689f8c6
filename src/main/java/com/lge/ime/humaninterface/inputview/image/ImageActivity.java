/*
 * Base activity whose subclasses forward an image to QmemoActivity. launchImageEdit puts the image
 * URI under "uri" and an optional file path under "path". It starts QmemoActivity in a new task.
 * The one-argument overload passes a null path.
 */
package com.lge.ime.humaninterface.inputview.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lge.ime.util.ImageKeyboardUtils;

public class ImageActivity extends Activity {
    private final String IMAGE_ACTIVITY_PACKAGE = "com.lge.imageactivity";

    protected void launchImageEdit(Uri imagePath) {
        launchImageEdit(imagePath, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * QmemoActivity.onCreate reads the "uri" and "path" keys. With a null filePath, QmemoActivity
     * has no file to delete.
     */
    protected void launchImageEdit(Uri imagePath, String filePath) {
        Intent intent = new Intent(ImageActivity.this, QmemoActivity.class);
        intent.putExtra("uri", imagePath);
        intent.putExtra("path", filePath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        startActivity(intent);
        ImageKeyboardUtils.setActivityPackage(this, IMAGE_ACTIVITY_PACKAGE);
    }

}
