/*
 * Tests that CoverDisplayController starts the dual keyboard on the cover display only after the
 * cover reports itself attached. It also checks that disabling and re-enabling dismisses and
 * restores it. The cover state normally arrives through a callback that DisplayInfo registers with
 * the LG display framework. reportCoverState reaches that private field by reflection and calls it
 * directly. Both singletons are released after each test.
 */
package com.lge.ime.util.cliptray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityOptions;
import android.app.Application;
import android.content.Intent;

import com.lge.display.DisplayManagerHelper;
import com.lge.ime.util.DisplayInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

/** The dual keyboard is shown on the cover display once the cover reports it is attached. */
@RunWith(RobolectricTestRunner.class)
public class CoverDisplayControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Both controllers are singletons keyed to the application, so their state would otherwise
        // carry into the next test.
        CoverDisplayController.getInstance(app).release();
        DisplayInfo.release();
    }

    /** The LG display framework reports a cover state change to the callback DisplayInfo registered. */
    private static void reportCoverState(DisplayInfo info, int state) throws Exception {
        // Reflection ties the test to the field name "coverCallback"; renaming it in DisplayInfo
        // breaks this lookup.
        Field callback = DisplayInfo.class.getDeclaredField("coverCallback");
        callback.setAccessible(true);
        ((DisplayManagerHelper.CoverDisplayCallback) callback.get(info)).onCoverDisplayEnabledChangedCallback(state);
    }

    @Test
    public void dualKeyboardShowsOnTheCoverDisplay() throws Exception {
        ShadowSystemProperties.override("ime_cover_display", "true");
        int coverId = ShadowDisplayManager.addDisplay("w400dp-h800dp");
        // The added display must be the one DrawingTool treats as the cover, otherwise later show
        // calls target another display.
        assertEquals(DrawingTool.getCoverDisplayId(), coverId);
        DisplayInfo info = DisplayInfo.getInstance(app);
        CoverDisplayController controller = CoverDisplayController.getInstance(app);

        // Cover not attached: nothing is shown.
        controller.show();
        // Before any cover state is reported, show starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(DisplayUtil.isDualScreenActive(app));

        // After cover state 3 is reported, the dual screen counts as connected.
        reportCoverState(info, 3);
        assertTrue(DisplayUtil.isDualScreenConnected(app));
        controller.show();
        // The keyboard activity is started for a result, so the for-result queue is read rather
        // than getNextStartedActivity.
        Intent started = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals("com.lge.ime.entry.TestActivity", started.getComponent().getClassName());
        assertTrue(DisplayUtil.isDualScreenActive(app));

        // Disabled (e.g. on a display change) it is dismissed and, suspended, comes back when enabled.
        controller.setEnabled(false);
        // Disabling dismisses it; re-enabling restores it without another show call.
        assertFalse(DisplayUtil.isDualScreenActive(app));
        controller.setEnabled(true);
        assertTrue(DisplayUtil.isDualScreenActive(app));
    }
}
