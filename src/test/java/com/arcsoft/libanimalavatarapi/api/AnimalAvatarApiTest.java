/*
 * Runs the animal avatar engine with model and licence files written into the app's files
 * directory. init returns non-zero, and each later call then answers with its fixed error code
 * without using the listener.
 */
package com.arcsoft.libanimalavatarapi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.arcsoft.avatarapilibrary.avatarapi.InfoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The animal avatar engine's licence check refuses, even with the licence data
 * it is handed; every call then takes the not-initialised path.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimalAvatarApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * Records each callback as "type:info", so any event reaching the listener would show up in
     * the final size check.
     */
    private final InfoListener listener = (type, info) -> events.add(type + ":" + info);

    /**
     * Parent directories are created first because the names include the animal/ subdirectory.
     */
    private File write(String name, String text) throws IOException {
        File f = new File(context.getFilesDir(), name);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    @Test
    public void refusedLicenceKeepsTheEngineDown() throws IOException {
        File model = write("animal/track_data_animal.dat", "model");
        File licence = write("animal/config.txt", "licence");
        AnimalAvatarApi api = new AnimalAvatarApi();

        int ret = api.init(context, 1440, 1080, true, 90, true, model.getPath(), licence.getPath(), listener);

        assertNotEquals(0, ret);
        assertEquals(5, api.setTemplate(context.getFilesDir().getPath()));
        // 1440 × 1080 × 3 / 2 = 2,332,800 bytes, one 4:2:0 YUV frame at the size given to init.
        assertEquals(5, api.startProcess(new byte[1440 * 1080 * 3 / 2], 0));
        assertEquals(5, api.startRender());
        // startRecording reports 1 here, unlike the 5 returned by the other calls.
        assertEquals(1, api.startRecording("/x.mp4", null, 0, 720, 360, 1000));
        assertEquals(5, api.uninit());
        assertEquals(0, events.size());
    }
}
