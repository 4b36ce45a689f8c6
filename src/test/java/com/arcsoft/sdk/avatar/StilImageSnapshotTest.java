/*
 * Tests StilImageSnapshot against an Avatar made as a dynamic proxy that logs each call and
 * returns 0 for int methods. A valid snapshot must call doRender once and pass the callback a 4 ×
 * 2 RGBA image. Invalid input is refused with a code before any engine method runs.
 */
package com.arcsoft.sdk.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.arcsoft.sdk.util.ASVLOFFSCREEN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A still image of the avatar is rendered into a framebuffer and read back as RGBA. */
@RunWith(RobolectricTestRunner.class)
public class StilImageSnapshotTest {

    /** An engine that records its calls; rendering is the GL context's business. */
    private static Avatar engine(List<String> calls) {
        return (Avatar) Proxy.newProxyInstance(Avatar.class.getClassLoader(), new Class<?>[] {Avatar.class},
                (proxy, method, args) -> {
                    // Each entry is the method name followed by its first argument, so
                    // doRender(true) is logged as "doRendertrue".
                    calls.add(method.getName() + (args == null ? "" : args[0]));
                    // Returning 0 makes every int-returning engine call look successful to the
                    // snapshot code.
                    return method.getReturnType() == int.class ? 0 : null;
                });
    }

    @Test
    public void snapshotRendersOnceAndHandsBackAnRgbaImage() {
        List<String> calls = new ArrayList<>();
        // A one-element array lets the lambda hand the image out, since a lambda cannot assign a
        // local variable.
        ASVLOFFSCREEN[] result = new ASVLOFFSCREEN[1];

        int ret = new StilImageSnapshot(engine(calls), true).doSnapshot(4, 2, image -> result[0] = image);

        assertEquals(0, ret);
        assertEquals(List.of("doRendertrue"), calls);
        assertNotNull(result[0]);
        assertEquals(4, result[0].getWidth());
        assertEquals(2, result[0].getHeight());
        // 4 × 2 pixels × 4 bytes (RGBA) = 32 bytes, all carried in the Y data plane.
        assertEquals(4 * 2 * 4, result[0].getYData().length);
    }

    @Test
    public void badInputIsRefusedBeforeRendering() {
        List<String> calls = new ArrayList<>();
        // A null engine gives 5, while bad sizes or a null callback give 2.
        assertEquals(5, new StilImageSnapshot(null).doSnapshot(4, 2, image -> { }));
        assertEquals(2, new StilImageSnapshot(engine(calls)).doSnapshot(0, 2, image -> { }));
        assertEquals(2, new StilImageSnapshot(engine(calls)).doSnapshot(4, 2, null));
        // Both engines share one list, and it stays empty, so neither refusal reached the engine.
        assertEquals(0, calls.size());
    }
}
