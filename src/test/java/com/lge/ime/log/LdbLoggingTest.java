/*
 * Checks two logging paths against Robolectric's shadows. LDBLoggerManager.sendMessage should
 * start a service whose intent carries the event's feature name and its argument as an extra. A
 * broadcast on the debug action should switch a LoggerManager logger on or off by feature name.
 * The first test polls the shadow application for started services because the events leave from
 * another thread; the second resets the static receiver by reflection, registers it against this
 * test's application, and drains the main looper after each broadcast so the receiver has run
 * before each assertion.
 */
package com.lge.ime.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Usage events reach the LDB logging service's intent; the debug broadcast switches loggers. */
@RunWith(RobolectricTestRunner.class)
public class LdbLoggingTest {

    /**
     * Shared by both tests: its shadow records the services started and delivers the debug
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds in all, and returns null on
     * timeout. Each call consumes one queued intent, so calls must pair one-to-one, in order, with
     * the sendMessage calls before them.
     */
    private Intent nextStartedService() throws InterruptedException {
        // The events are sent from the logger's own handler thread.
        for (int i = 0; i < 250; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void usageEventsReachTheLoggingServiceIntent() throws Exception {
        // A string argument is carried in extend_text, as the assertions below show.
        LDBLoggerManager.sendMessage(app, LDBLogEvent.EVENT_MODE_CHANGE, "Clipboard");
        Intent intent = nextStartedService();
        assertNotNull(intent);
        assertEquals("com.lge.mlt.service.intent.action.APPEND_USER_LOG", intent.getAction());
        assertEquals("com.lge.mlt", intent.getPackage());
        assertEquals("com.lge.ime", intent.getStringExtra("pkg_name"));
        assertEquals("ime", intent.getStringExtra("app_name"));
        assertEquals("Ime_ModeChange", intent.getStringExtra("feature_name"));
        assertEquals("Clipboard", intent.getStringExtra("extend_text"));

        // A numeric argument goes to extend_integer; an event without arguments sends its name only.
        LDBLoggerManager.sendMessage(app, LDBLogEvent.EVENT_SPLIT, 1);
        intent = nextStartedService();
        assertEquals("Ime_Split", intent.getStringExtra("feature_name"));
        // The default of -1 makes a missing extra fail, rather than read as a value.
        assertEquals(1, intent.getIntExtra("extend_integer", -1));
        LDBLoggerManager.sendMessage(app, LDBLogEvent.EVENT_HELP);
        intent = nextStartedService();
        assertEquals("Ime_Help", intent.getStringExtra("feature_name"));
        assertFalse(intent.hasExtra("extend_text"));

        // The mini keyboard event names the layout from its flag.
        LDBLoggerManager.sendMessage(app, LDBLogEvent.EVENT_USED_MINI_KEYBOARD_FOR_PERSONALIZABLE_KEY, true);
        assertEquals("Ime_PhoneLayout", nextStartedService().getStringExtra("feature_name"));
    }

    @Test
    public void debugIntentTurnsLoggingOnAndOff() throws Exception {
        Field receiver = LoggerManager.class.getDeclaredField("sReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null); // registered once per process: start from this test's application
        LoggerManager.registerDebugIntentFilter(app);
        // Disabled first, so that turning it on can only come from the broadcast.
        Logger logger = LoggerManager.getLogger(LogFeature.Debug);
        logger.setEnable(false);

        // No "enable" extra is sent here, yet the logger ends up enabled, so a missing extra
        // counts as on.
        app.sendBroadcast(new Intent("com.lge.ime.INTENT_DEBUG_TYPE").putExtra("type", "Debug"));
        // The broadcast is queued on the main looper; without idle() the receiver would not yet
        // have run when the assertion reads the logger.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logger.isEnabled());

        app.sendBroadcast(new Intent("com.lge.ime.INTENT_DEBUG_TYPE").putExtra("type", "Debug")
                .putExtra("enable", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logger.isEnabled());

        // An unknown feature name changes nothing.
        app.sendBroadcast(new Intent("com.lge.ime.INTENT_DEBUG_TYPE").putExtra("type", "NoSuchFeature"));
        shadowOf(Looper.getMainLooper()).idle();
        // The logger stays off from the previous broadcast, so an unknown type neither turns it on
        // nor fails the receiver.
        assertFalse(logger.isEnabled());
    }
}
