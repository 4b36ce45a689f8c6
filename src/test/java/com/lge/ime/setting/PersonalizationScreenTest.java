/*
 * Walks PersonalizationSettingsActivity's wizard forward with the next button, counting pages,
 * until the button's label reads done. It then steps back once and forward again before the final
 * next finishes the activity. After each click the main looper is idled so that posted page
 * changes land before the buttons are checked.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.lge.ime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Next and previous move through the wizard pages; next on the last page ("done") finishes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class PersonalizationScreenTest {

    @Test
    public void nextAndPreviousPageThroughTheWizard() {
        Activity activity = Robolectric.buildActivity(PersonalizationSettingsActivity.class).setup().get();
        Button next = activity.findViewById(R.id.button_next);
        View previous = activity.findViewById(R.id.button_previous);
        String done = activity.getString(R.string.sp_personalization_action_done);
        // The first page offers no way back, so previous starts hidden.
        assertEquals(View.GONE, previous.getVisibility());

        int pages = 1;
        // The loop stops on the label, not a fixed count, so the number of pages is not
        // hard-coded.
        while (!done.contentEquals(next.getText())) {
            next.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, previous.getVisibility());
            pages++;
        }
        // At least one next click is required, so a one-page wizard fails.
        assertTrue(pages >= 2);
        // Back from the last page must restore the next label; forward again must show done.
        previous.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.sp_personalization_action_next), next.getText().toString());
        next.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(done, next.getText().toString());
        // Next on the done page closes the wizard.
        next.performClick();
        assertTrue(activity.isFinishing());
    }
}
