package com.lge.ime.entry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * TestActivity checks, once its window is attached, whether an activity window can be attached
 * to the cover display; on a device without one it records nothing and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void finishesWithoutAttachingOnASingleDisplay() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(TestActivity.isAttachedWindow());
    }
}
