/*
 * Drives ClipTrayController against the clip tray service taken from LgSystemServiceHolder. With
 * the device feature declared, the tray is shown for an editor and receives the clipboard's clips
 * and the editor's private IME options. Picking a clip puts it on the clipboard, so an ordinary
 * paste inserts it and the tray closes. Without the feature, or with no context, the controller
 * reports the tray unavailable.
 */
package com.lge.ime.util.cliptray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lge.systemservice.core.CliptrayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clip tray opens for the editor over the LG clip tray service, and a picked clip pastes. */
@RunWith(RobolectricTestRunner.class)
public class ClipTrayControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The holder caches its service instance statically; clearing it gives each test a fresh
        // tray with no clips or shown state.
        LgSystemServiceHolder.clearInstance();
    }

    @Test
    public void clipTrayShowsAndAPickedClipPastes() {
        // The feature flag must be set before the controller is built, because availability is
        // checked right after construction.
        shadowOf(app.getPackageManager()).setSystemFeature("com.lge.software.cliptray", true);
        ClipTrayController controller = new ClipTrayController(app);
        assertFalse(controller.isClipTrayUnavailable());

        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("clip", "first"));
        // Two clips in order; pick(1) later pastes "first", so index 1 is the earlier clip here.
        clipboard.setPrimaryClip(ClipData.newPlainText("clip", "second"));

        EditorInfo editorInfo = new EditorInfo();
        // This value is expected to reach the tray unchanged as its input type.
        editorInfo.privateImeOptions = "com.lge.android.editmode.noContent";
        controller.showClipTray(editorInfo);
        // Showing completes on the main looper, so it is idled before the tray is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        CliptrayManager tray = (CliptrayManager) LgSystemServiceHolder.getInstance(app).getService("cliptray");
        assertTrue(tray.isShown());
        assertEquals("com.lge.android.editmode.noContent", tray.getInputType());
        assertEquals(2, tray.getClips().size());

        tray.pick(1);
        EditText editor = new EditText(app);
        // The paste goes through the standard clipboard path, showing the pick replaced the
        // primary clip.
        editor.onTextContextMenuItem(android.R.id.paste);
        assertEquals("first", editor.getText().toString());
        assertFalse(tray.isShown());
    }

    @Test
    public void clipTrayIsUnavailableWithoutTheDeviceFeature() {
        shadowOf(app.getPackageManager()).setSystemFeature("com.lge.software.cliptray", false);
        assertTrue(new ClipTrayController(app).isClipTrayUnavailable());
        // A null context also counts as unavailable rather than throwing.
        assertTrue(new ClipTrayController(null).isClipTrayUnavailable());
    }
}
