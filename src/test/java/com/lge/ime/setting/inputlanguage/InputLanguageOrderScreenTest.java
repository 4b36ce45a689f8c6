/*
 * Saves English and French as the writing languages and opens the order activity. It picks the
 * second layout from English's layout dialog, then drags English's handle onto French with
 * hand-built touch events. Each result is checked through the language manager, so the test
 * verifies what was stored rather than only what the list shows. The activity is paused before the
 * final order is read.
 */
package com.lge.ime.setting.inputlanguage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lge.ime.R;
import com.lge.ime.setting.LgFrameworkDrawables;
import com.lge.ime.setting.PrefsReset;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** A row's layout picker stores that language's layout; dragging a row by its handle reorders the languages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class InputLanguageOrderScreenTest {

    @Test
    public void layoutPickAndDragAreStored() {
        // The reset helper's return value serves as the context the language manager is built
        // from.
        LanguageManager manager = LanguageManager.getInstance(PrefsReset.reset());
        manager.saveWritingLanguages(Arrays.asList(InputLanguage.English, InputLanguage.French));
        ActivityController<InputLanguageOrderActivity> controller =
                Robolectric.buildActivity(InputLanguageOrderActivity.class).setup();
        Activity activity = controller.get();
        // Idling runs anything the activity posted while starting before the list children are
        // read.
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.list_view);

        // tapping English opens its layouts; the second one is stored
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView layouts = (ListView) shadowOf(dialog).getView();
        // The layout is read from the dialog's adapter before the click, so the check compares
        // against the entry that was actually offered rather than a fixed type.
        KeyboardType chosen = (KeyboardType) layouts.getAdapter().getItem(1);
        layouts.getAdapter().getView(1, null, layouts).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(chosen, manager.getInputMode(InputLanguage.English));

        // drag English's handle down onto French
        View first = list.getChildAt(0);
        View handle = first.findViewById(R.id.item_handle);
        // A child's left and top are relative to the list, so adding the handle's offsets in its
        // row gives the handle centre in list coordinates; target is the vertical centre of the
        // second row.
        float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = first.getTop() + handle.getTop() + handle.getHeight() / 2f;
        float target = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first move stays on the spot before the move to the target, and the up at the target
        // drops the row there.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, target, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, target, 0));
        ShadowLooper.idleMainLooper();
        // The order is read only after the pause.
        controller.pause();
        assertEquals(Arrays.asList(InputLanguage.French, InputLanguage.English), manager.getWritingLanguages());
    }
}
