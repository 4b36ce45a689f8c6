/*
 * Resets static Prefs state, opens QwertyBottomLayoutActivity and reads the default bottom row
 * through PersonalizeUtil. It then picks one movable, non-language button from that row and drags
 * it to the view's bottom edge with a hand-built down, move and up sequence. The stored
 * combination must no longer contain that button's category name and must match what
 * PersonalizeUtil reads back. The reset menu item must then bring back the defaults captured
 * before the drag.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lge.ime.R;
import com.lge.ime.setting.dragndrop.ButtonCategory;
import com.lge.ime.setting.dragndrop.ButtonItemView;
import com.lge.ime.setting.dragndrop.CombinationView;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Dragging a button out of the bottom row stores the new row the keyboard builds; reset restores the default. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class QwertyBottomLayoutScreenTest {

    @Test
    public void dragOutOfTheRowIsStoredAndResetRestoresIt() {
        // Clears the static Prefs cache and rebinds its observer, so values left by earlier tests
        // do not leak into this one.
        PrefsReset.reset();
        Activity activity = Robolectric.buildActivity(QwertyBottomLayoutActivity.class).setup().get();
        // Runs work the activity posted during setup, so the help area and row are in place before
        // they are read.
        ShadowLooper.idleMainLooper();
        // the help area says what to do and shows its picture
        assertTrue(((android.widget.TextView) activity.findViewById(android.R.id.title)).getText().length() > 0);
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.ani_drag_help)).getDrawable());
        // The defaults are captured before any drag, so the reset can be compared against them.
        String defaults = PersonalizeUtil.getPersonalizeBottomLayout(activity);
        CombinationView view = activity.findViewById(R.id.combination_view);
        ButtonItemView moved = null;
        // Takes the first button that is movable, is not the language key and whose category name
        // appears in the default row. The loop stops once one is found.
        for (int i = 0; i < view.getChildCount() && moved == null; i++) {
            ButtonItemView item = (ButtonItemView) view.getChildAt(i);
            if (item.isMovable() && item.getCategory() != ButtonCategory.LANGUAGE
                    && defaults.contains(item.getCategory().name())) {
                moved = item;
            }
        }
        assertNotNull("no movable button in " + defaults, moved);
        float x = moved.getCentralX();
        // Touches the button's vertical middle; for example, a top of 10 and a height of 40 give y
        // = 30.
        float y = moved.getTop() + moved.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one down time, with events 50 and 100 ms apart, so they form a
        // single gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Height minus one is the lowest pixel still inside the view, so the drag ends at its
        // bottom edge.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, view.getHeight() - 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, view.getHeight() - 1, 0));
        // Runs any save the drop posted before the preference is read.
        ShadowLooper.idleMainLooper();

        String stored = Prefs.getString(activity, "string_personalize_button_combination", null);
        // The stored string is also the failure message, so a failure shows the row that was
        // saved.
        assertFalse(stored, stored.contains(moved.getCategory().name()));
        assertEquals(stored, PersonalizeUtil.getPersonalizeBottomLayout(activity));

        // clickMenuItem is true only when the menu item was found and clicked.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.personalization_reset_menu));
        ShadowLooper.idleMainLooper();
        assertEquals(defaults, PersonalizeUtil.getPersonalizeBottomLayout(activity));
    }
}
