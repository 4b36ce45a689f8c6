/*
 * Checks that command -115 captures the cover screen of a simulated dual-screen device and hands
 * the image to the editor, and that when MDM disallows screen capture it shows a toast instead.
 * setUp uses ContentEditorHost to override the cover-display property, add a second display, show
 * a dialog with text on it and start an editor that accepts images. Each test sends the command
 * and then inspects host.committed; tearDown releases the host.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.InputViewProxy;
import com.lge.ime.util.ContentEditorHost;
import com.lge.mdm.LGMDMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** -115 captures the other screen of a dual screen into the editor, unless MDM forbids it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstantCaptureManagerTest {
    private ContentEditorHost host;

    @Before
    public void setUp() {
        // A dual-screen device whose cover screen (display 1) shows an app window.
        ShadowSystemProperties.override("ime_cover_display", "true");
        // addDisplay returns the new display's id, which is used below to build a context whose
        // windows appear on that display.
        int cover = ShadowDisplayManager.addDisplay("w400dp-h300dp");
        host = new ContentEditorHost();
        DisplayManager dm = host.app.getSystemService(DisplayManager.class);
        Dialog window = new Dialog(host.app.createDisplayContext(dm.getDisplay(cover)));
        TextView text = new TextView(window.getContext());
        text.setText("on the cover screen");
        window.setContentView(text);
        window.show();
        // Runs pending main-thread work so the dialog is showing before the editor starts.
        ShadowLooper.idleMainLooper();
        host.startEditor("com.example.chat", "image/*");
    }

    @After
    public void tearDown() {
        host.release();
    }

    @Test
    public void capturesTheOtherScreenIntoTheEditorWherePolicyAllows() {
        InputViewProxy.getInstance(host.ime, null).handleCommand(-115);

        // A single command commits exactly one content item.
        assertEquals(1, host.committed.size());
        Uri uri = host.committed.get(0).getContentUri();
        // The URI's authority is the keyboard's own package, so the image is served through a
        // provider under that authority.
        assertEquals("com.lge.ime", uri.getAuthority());
        assertEquals("image/png", host.committed.get(0).getDescription().getMimeType(0));
        // The file name is the URI's last path segment, looked up in files/recent_capture to
        // decode the saved PNG.
        File png = new File(new File(host.app.getFilesDir(), "recent_capture"), uri.getLastPathSegment());
        Bitmap shot = BitmapFactory.decodeFile(png.getPath());
        // Decoding succeeds with a nonzero size only if a real image was written.
        assertTrue(shot.getWidth() > 0 && shot.getHeight() > 0);
    }

    @Test
    public void isRefusedWhereMdmForbidsScreenCapture() {
        // Turns off screen capture in the MDM manager before sending the command.
        LGMDMManager.getInstance().setAllowScreenCapture(null, false);
        InputViewProxy.getInstance(host.ime, null).handleCommand(-115);

        // No content may reach the editor when capture is refused.
        assertTrue(host.committed.isEmpty());
        // The refusal is reported as a toast with the sp_instant_capture_not_allowed text.
        assertEquals(host.app.getString(R.string.sp_instant_capture_not_allowed), ShadowToast.getTextOfLatestToast());
    }
}
