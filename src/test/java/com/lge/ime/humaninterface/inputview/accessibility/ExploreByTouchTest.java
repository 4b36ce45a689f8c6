/*
 * Enables accessibility and touch exploration in the shadow AccessibilityManager and sets the
 * one-touch input secure setting before starting a no-suggestions text session, so the keyboard
 * starts with both already on. The hover helper sends generic hover events at key centres to the
 * visible keyboard view, and the test then reads back the accessibility events the manager
 * recorded and the committed text.
 */
package com.lge.ime.humaninterface.inputview.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.lge.ime.ImeSession;
import com.lge.ime.humaninterface.inputview.layout.Key;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccessibilityManager;

/** With touch exploration on, hovering announces keys and lifting off a key types it. */
@RunWith(RobolectricTestRunner.class)
public class ExploreByTouchTest {
    private ImeSession session;

    @After
    public void tearDown() {
        session.finish();
    }

    private static void hover(View view, int action, Key key) {
        Rect r = key.getGraphicalRect();
        long now = SystemClock.uptimeMillis();
        // Aimed at the key's centre, so the point lands inside the key whatever its size.
        MotionEvent e = MotionEvent.obtain(now, now, action, r.exactCenterX(), r.exactCenterY(), 0);
        // Marked as a touch-screen event, the source that touch exploration hover comes from.
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        view.dispatchGenericMotionEvent(e);
        // The event is recycled once dispatched and must not be used again.
        e.recycle();
    }

    @Test
    public void hoveringAnnouncesKeysAndLiftingTypes() throws Exception {
        ShadowAccessibilityManager am = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager.class));
        am.setEnabled(true);
        am.setTouchExplorationEnabled(true);
        // The keyboard's "type when lifting the finger" option.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "accessibility_one_touch_input_service_enable", 1);
        // The secure setting is written first, so the session starts with one-touch input already
        // on.
        session = ImeSession.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        View view = session.visibleKeyboardView();
        // An accessibility service first asks the view for its key nodes.
        view.getAccessibilityNodeProvider();

        // Entering on q and then moving onto a announces a for the check below.
        hover(view, MotionEvent.ACTION_HOVER_ENTER, session.keyWithLabel("q"));
        hover(view, MotionEvent.ACTION_HOVER_MOVE, session.keyWithLabel("a"));
        boolean announced = false;
        for (AccessibilityEvent e : am.getSentAccessibilityEvents()) {
            // Any hover-enter event whose description is a sets the flag; case is ignored, and a
            // null description becomes the text "null".
            announced |= e.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER
                    && "a".equalsIgnoreCase(String.valueOf(e.getContentDescription()));
        }
        assertTrue(announced);
        // Leaving the key stands for lifting the finger, which must type the key.
        hover(view, MotionEvent.ACTION_HOVER_EXIT, session.keyWithLabel("a"));
        ImeSession.idle();
        // Compared in lower case so that a capital A is accepted as well.
        assertEquals("a", session.text().toLowerCase());
    }
}
