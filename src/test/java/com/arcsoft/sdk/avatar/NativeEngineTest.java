package com.arcsoft.sdk.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.arcsoft.avatarapilibrary.avatarapi.LGAvatarAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The human avatar engine's native libraries load (a stand-in built with the project),
 * and its licence is refused: LGAvatarAPI.init ends on its 4098 failure path and the engine stays
 * down; the face detector's engine refuses to start as well.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeEngineTest {

    @Test
    public void refusedLicenceKeepsTheHumanAvatarEngineDown() {
        Context context = RuntimeEnvironment.getApplication();
        LGAvatarAPI api = new LGAvatarAPI();
        // as the sticker panel starts it: tracking data and licence file, then its resources
        assertEquals(4098, api.init(context, 1440, 1080, "track_data.dat", "config.txt",
                context.getCacheDir().getPath(), (type, info) -> { }));
        assertEquals(5, api.setScene(1));
        assertNotEquals(0, new FaceDetectJni().init("outline.dat", 1));
    }
}
