/*
 * Checks that CameraController opens a front camera, reports a started preview through its focus
 * callback, and drops the camera on close. serviceWithFrontCamera registers camera "1" with a
 * front-facing lens, sensor orientation 270, a 4032 by 3024 active array and 1440 by 1080 output
 * sizes for JPEG and SurfaceTexture. It grants the camera permission and returns a bare
 * InputMethodService. The test opens the controller and pumps the main looper until a callback
 * event arrives. It then checks that exactly one "started" was recorded and that the camera field
 * is set before close and null after it.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.util.ArrayList;
import java.util.List;

/** The headless camera of the avatar stickers: it opens the front camera and starts its preview. */
@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

    private InputMethodService serviceWithFrontCamera() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        // Front-facing, so this is the camera the controller opens.
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new android.graphics.Rect(0, 0, 4032, 3024));
        // Both formats offer only 1440 by 1080, so any size the controller picks for capture or
        // preview is that one.
        StreamConfigurationMap map = StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21 /* HAL blob: JPEG */, new android.util.Size(1440, 1080))
                .addOutputSize(0x22 /* HAL implementation defined: SurfaceTexture */, new android.util.Size(1440, 1080))
                .build();
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map);
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("1", characteristics);
        // The permission is granted before the service is created, so opening the camera is not
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.setupService(InputMethodService.class);
    }

    @Test
    public void openStartsThePreviewAndCloseDropsTheCamera() throws InterruptedException {
        List<String> events = new ArrayList<>();
        // The controller is given a handler on the main looper, which the loop below idles.
        CameraController controller = new CameraController(serviceWithFrontCamera(), new Handler(Looper.getMainLooper()));
        // Only preview start and preview failure are recorded; completion and cancel are ignored.
        controller.setFocusCallback(new CameraCallbacks.ActionCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onPreviewStarted() {
                events.add("started");
            }

            @Override
            public void onPreviewFailed() {
                events.add("failed");
            }
        });

        controller.open();
        // The session is created on the camera's own thread; its result comes back to the main one.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(controller.camera);
        // Exactly one event, and it must be "started"; a failure or a repeated start makes the
        // lists differ.
        assertEquals(List.of("started"), events);
        controller.close();
        // close clears the camera field that the test can read.
        assertNull(controller.camera);
    }
}
