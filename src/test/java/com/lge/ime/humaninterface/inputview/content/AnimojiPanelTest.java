/*
 * Drives the running keyboard through ImeSession to open the animated sticker panel on a device
 * that reports one camera, with the panel's permissions already granted. The test sends command
 * -104 and checks that the input mode stays unchanged after a plain idle. After the main looper's
 * clock advances 300 ms, it expects CONTENT_MY_ANIMOJI, with the surface container and the record
 * button shown. tearDown finishes the session so that no keyboard is left running for the next
 * test.
 */
package com.lge.ime.humaninterface.inputview.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.lge.ime.ImeSession;
import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.InputViewProxy;
import com.lge.ime.util.common.PermissionUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;

/** The animated sticker panel on the running keyboard. */
@RunWith(RobolectricTestRunner.class)
public class AnimojiPanelTest {

    private ImeSession session;

    /**
     * Runs even when an assertion fails; session is still null if the test stopped before
     * startText, hence the check.
     */
    @After
    public void tearDown() {
        if (session != null) {
            session.finish();
        }
    }

    @Test
    public void stickerPanelOpensWithTheEnginesLicencesRefused() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtil.getStringListMyContentMyAnimojiPermission());
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Registers a camera with id "0" and default characteristics, so the panel has a camera to
        // open.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", front);
        session = ImeSession.startText();
        InputViewProxy proxy = InputViewProxy.getInstance(session.ime, null);
        InputMode letters = proxy.getInputMode();

        // the panel waits for the camera to open; then it starts the avatar engines, whose
        // licences are refused, and stays open with the keyboard running
        proxy.handleCommand(-104);
        ImeSession.idle();
        // A plain idle leaves the mode equal to the letters mode captured before the command, so
        // the switch has not happened yet.
        assertEquals(letters, proxy.getInputMode());
        // Advancing the main looper's clock by 300 ms runs delayed work that the plain idle above
        // left queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(InputMode.CONTENT_MY_ANIMOJI, proxy.getInputMode());
        assertTrue(session.root().findViewById(R.id.surfaceview_container).isShown());
        android.widget.ImageView record = session.root().findViewById(R.id.animoji_record);
        // The record button must be visible and must carry an image, which shows that the panel
        // finished setting up.
        assertTrue(record.isShown() && record.getDrawable() != null);
    }
}
