/*
 * Opens a fixed external editor on an image and queues the saved result for the keyboard. onCreate
 * reads the "uri" and "path" extras that launchImageEdit sets. It grants the editor read access to
 * the URI and starts the editor's action for a result. On an OK result, the "savedMediaPath"
 * string becomes a pending "image/png" image, and the MY_EMOJI category is stored as the recently
 * used one. The temporary file at mFilePath is deleted after the result and again in onDestroy.
 */
package com.lge.ime.humaninterface.inputview.image;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lge.ime.humaninterface.inputview.content.BaseContentView;
import com.lge.ime.util.ImageKeyboardUtils;
import com.lge.ime.util.prefs.Prefs;

import java.io.File;

public class QmemoActivity extends ImageActivity {
    private static final String TAG = "QmemoActivity";

    /**
     * Path of the temporary file to remove. It is null when the image came from a picker rather
     * than the camera.
     */
    private String mFilePath;

    /**
     * Deletes a single file at the given path; a null or empty path, or a file that does not
     * exist, is skipped.
     */
    private void deleteDir(String filePath) {
        if(!TextUtils.isEmpty(filePath) ) {
            File myFile = new File(filePath);
            if ( myFile.exists() )
                myFile.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 0) {
            String path = data.getStringExtra("savedMediaPath");
            if ( !TextUtils.isEmpty(path) ) {
                Uri imagePath = Uri.parse(path);
                ImageKeyboardUtils.setPendingImage(imagePath, "image/png");
                Prefs.putString(this, "string_recent_used_my_emoji_category_index",
                        BaseContentView.CategoryType.MY_EMOJI.getKey());
            }
        } else {
            Log.w(TAG, "resultCode = " +resultCode);
            Log.w(TAG, "requestCode = " +requestCode);
        }

        // Runs for cancelled and failed results too, so the camera's temporary file never outlives
        // the edit.
        deleteDir(mFilePath);

        finishAndRemoveTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            final Intent intent = getIntent();
            // If "uri" is missing, imgUri.toString() below throws, and the catch closes the
            // activity.
            Uri imgUri = intent.getParcelableExtra("uri");
            mFilePath = intent.getStringExtra("path");

            final Intent QmemoIntent = new Intent("com.lge.qmemoplus.action.LAUNCH_MYEMOTICON");
            QmemoIntent.putExtra("imagePath", imgUri.toString());
            QmemoIntent.putExtra("bgType", 0);
            // The editor is granted read access before it starts, so it can open the content URI
            // it is given.
            grantUriPermission("com.lge.qmemoplus", imgUri,  Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(QmemoIntent, 0);

        } catch (Exception e) {
            finishAndRemoveTask();
        }
    }

    @Override
    protected void onDestroy() {
        // A second cleanup for when the activity is destroyed without a result. If the file was
        // already deleted, exists() is false and nothing happens.
        deleteDir(mFilePath);
        super.onDestroy();
    }

}
