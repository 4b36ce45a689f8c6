/*
 * Checks what the application's onCreate sets up: the accessibility helper follows the system's
 * touch-exploration state, and a failed DebugAssert check is reported instead of thrown.
 */
package com.lge.ime.entry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.nullcheck.DebugAssert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LgeImeApplicationTest {

    @Test
    public void onCreateInitialisesAccessibilityAndRelaxesAssertions() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LgeImeApplication);

        AccessibilityManager am = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        Shadows.shadowOf(am).setTouchExplorationEnabled(true);
        // Toggling the state both ways means a value read once and kept would fail one of the two
        // asserts.
        assertTrue(AccessibilityUtil.isTouchExplorationActive());
        Shadows.shadowOf(am).setTouchExplorationEnabled(false);
        assertFalse(AccessibilityUtil.isTouchExplorationActive());

        // onCreate turns throwing off: a failed assertion is reported, not thrown
        DebugAssert.setThrowOnFailure(true);
        ((LgeImeApplication) app).onCreate();
        // Throwing was switched on just before onCreate, so this can only pass if onCreate itself
        // turned throwing off.
        assertTrue(DebugAssert.checkNull(null));
    }
}
