/*
 * Opens HelpActivity and steps through its two pages with the next and previous buttons. After
 * each step it checks which page mark shows the active drawable, the text of next, and whether
 * previous is visible. Page titles are read from the pager's child views, and the last check is
 * that next on the final page finishes the activity.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lge.ime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The help pages page forward and back; next on the last page closes help. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {

    @Test
    public void pagesForwardAndBack() {
        Activity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewGroup pager = activity.findViewById(R.id.pager);
        ViewGroup marks = activity.findViewById(R.id.page_mark);
        Button previous = activity.findViewById(R.id.ime_previous_button);
        Button next = activity.findViewById(R.id.ime_next_button);
        assertEquals(activity.getString(R.string.help), activity.getTitle().toString());

        // One mark per page, so two marks mean two pages.
        assertEquals(2, marks.getChildCount());
        assertEquals(0, activeMark(marks));
        assertEquals(activity.getString(R.string.ime_help_title_page2_odr), titleOf(pager, 0));
        assertEquals(activity.getString(R.string.ime_help_title_page3), titleOf(pager, 1));

        next.performClick();
        // Runs posted work so the page change and button updates are applied before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(1, activeMark(marks));
        // On the last page next reads as done.
        assertEquals(activity.getString(R.string.sp_done_NORMAL), next.getText().toString());
        assertEquals(View.VISIBLE, previous.getVisibility());

        previous.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activeMark(marks));
        assertEquals(activity.getString(R.string.sp_next_NORMAL), next.getText().toString());
        // On the first page previous is made invisible rather than gone.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertFalse(activity.isFinishing());

        next.performClick();
        // The first click moves to page two and the second, now done, finishes the activity.
        next.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the index of the first mark whose drawable Robolectric recorded as loaded from the
     * active resource, or -1 when none is active.
     */
    private static int activeMark(ViewGroup marks) {
        for (int i = 0; i < marks.getChildCount(); i++) {
            ImageView mark = (ImageView) marks.getChildAt(i);
            if (Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.ime_ani_navi_active) {
                return i;
            }
        }
        return -1;
    }

    private static String titleOf(ViewGroup pager, int child) {
        // Reads the title text view inside the given pager child.
        return ((TextView) pager.getChildAt(child).findViewById(R.id.txt_View_1)).getText().toString();
    }
}
