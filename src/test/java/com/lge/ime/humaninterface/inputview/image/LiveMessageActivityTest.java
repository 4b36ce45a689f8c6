/*
 * Checks command -117 against a ContentEditorHost. With both storage permissions granted, the
 * keyboard sends a broadcast and starts LiveMessageActivity. That activity starts another app's
 * activity for a result and finishes once it receives RESULT_OK with a "path" extra, after which
 * the GIF reaches the editor as committed content of type image/gif. Without the permissions,
 * PermissionActivity starts instead, asks for both, and finishes when both are denied. tearDown
 * releases the host after each test.
 */
package com.lge.ime.humaninterface.inputview.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lge.ime.humaninterface.inputview.InputViewProxy;
import com.lge.ime.util.ContentEditorHost;
import com.lge.ime.util.ImageKeyboardUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** -117 opens the live message app through LiveMessageActivity; its GIF is sent on return. */
@RunWith(RobolectricTestRunner.class)
public class LiveMessageActivityTest {
    private final ContentEditorHost host = new ContentEditorHost();

    @After
    public void tearDown() {
        host.release();
    }

    @Test
    public void liveMessageStartsItsActivityAndTheGifReachesTheEditor() {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.startEditor("com.example.chat", "image/*");
        InputViewProxy.getInstance(host.ime, null).handleCommand(-117);

        assertEquals("com.lge.qmemoplus", shadowOf(host.app).getBroadcastIntents().get(0).getPackage());
        Intent launch = shadowOf(host.app).getNextStartedActivity();
        assertEquals(LiveMessageActivity.class.getName(), launch.getComponent().getClassName());

        // setup drives the activity through create, start and resume with the launch intent, as a
        // real start would.
        Activity activity = Robolectric.buildActivity(LiveMessageActivity.class, launch).setup().get();
        // Despite its name, this variable holds the intent-for-result that LiveMessageActivity
        // started.
        ShadowActivity.IntentForResult app = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("keyboard", app.intent.getAction());
        assertEquals("com.lge.livemessage", app.intent.getComponent().getPackageName());

        Uri gif = Uri.parse("content://com.lge.livemessage/message/7.gif");
        // The input view cannot be shown under the test host yet, so the editor the keyboard
        // recorded at launch is given here, as the keyboard does with its current editor.
        ImageKeyboardUtils.setInputContext(host.ime, host.ime.getCurrentInputEditorInfo());
        // The result is delivered against the same intent that was started, and its "path" extra
        // carries the GIF's URI.
        shadowOf(activity).receiveResult(app.intent, Activity.RESULT_OK, new Intent().putExtra("path", gif));
        assertTrue(activity.isFinishing());

        host.startEditor("com.example.chat", "image/*");
        // The commit is checked after the editor is started again, and there must be exactly one.
        assertEquals(1, host.committed.size());
        assertEquals(gif, host.committed.get(0).getContentUri());
        assertEquals("image/gif", host.committed.get(0).getDescription().getMimeType(0));
    }

    @Test
    public void withoutStoragePermissionThePermissionActivityAsksForIt() {
        host.startEditor("com.example.chat", "image/*");
        InputViewProxy.getInstance(host.ime, null).handleCommand(-117);

        // No permissions were granted in this test, so PermissionActivity is started in place of
        // LiveMessageActivity.
        Intent ask = shadowOf(host.app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // The permissions are requested in this order: write first, then read.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // 101 is the request code, and -1 is PERMISSION_DENIED for each of the two permissions
        // taken from the intent's permissionList extra.
        activity.onRequestPermissionsResult(101, ask.getStringArrayExtra("permissionList"), new int[] {-1, -1});
        assertTrue(activity.isFinishing());
    }
}
