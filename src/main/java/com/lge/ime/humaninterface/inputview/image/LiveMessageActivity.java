/*
 * Gets an animated image from an external app and queues it for the keyboard. onCreate starts a
 * fixed component for a result. onActivityResult reads the URI returned under "path" and passes it
 * to ImageKeyboardUtils.setPendingImage as "image/gif". Every result, including a cancel, ends
 * with the activity finishing with no transition animation.
 */
package com.lge.ime.humaninterface.inputview.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lge.ime.util.ImageKeyboardUtils;

public class LiveMessageActivity extends Activity {
    private final String LIVE_MESSAGE_URI_KEY = "path";
    private final String LIVE_MESSAGE_PACKAGE = "com.lge.livemessage";
    private final String LIVE_MESSAGE_ACTIVITY = "com.lge.livemessage.screens.main_activity.MainActivity";
    private final String KEYBOARD_INTENT_ACTION = "keyboard";
    /**
     * Used only to start the request; onActivityResult does not compare requestCode against it.
     */
    private final int REQUEST_CODE_LIVE_MESSAGE = 105;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // The returned URI sits in the result's extras under "path", not in the intent's data
            // field.
            Uri imageUri = data.getExtras().getParcelable(LIVE_MESSAGE_URI_KEY);
            ImageKeyboardUtils.setPendingImage(imageUri, "image/gif");
        }
        finishAndRemoveTask();
        // Zero resources turn off the closing animation, matching the launch below.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When recreated while the other app is open, its result still comes here; it is not
        // opened again.
        if (savedInstanceState != null) {
            return;
        }

        // setAction below replaces ACTION_GET_CONTENT, so the target component receives the action
        // "keyboard".
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setClassName(LIVE_MESSAGE_PACKAGE, LIVE_MESSAGE_ACTIVITY);
        intent.setAction(KEYBOARD_INTENT_ACTION);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivityForResult(intent, REQUEST_CODE_LIVE_MESSAGE);
        overridePendingTransition(0, 0);
        ImageKeyboardUtils.setActivityPackage(this, LIVE_MESSAGE_PACKAGE);
    }
}
