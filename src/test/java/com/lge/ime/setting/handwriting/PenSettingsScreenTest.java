/*
 * Hosts the pen type and colour fragment in a plain activity with a no-action-bar theme. It moves
 * the pen-size seek bar and taps a colour in the picker, then reads the default shared preferences
 * to check what each control stored. The seek bar runs from 0 to 19 and starts at 4.
 */
package com.lge.ime.setting.handwriting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.ViewGroup;

import com.lge.ime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The pen size and colour chosen on the pen settings screen are stored in the preferences the keyboard reads. */
@RunWith(RobolectricTestRunner.class)
public class PenSettingsScreenTest {

    @Test
    public void sizeAndColourAreStored() {
        // Hosted like the other settings screens: an activity without the window's action bar.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set on the activity before setup runs its creation, so the window is built
        // with it.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        Activity activity = controller.setup().get();
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, new PenTypeAndColorSettingsFragment()).commitNow();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SeekBar seekBar = activity.findViewById(R.id.pensize_seekBar);
        assertEquals(19, seekBar.getMax());
        assertEquals(4, seekBar.getProgress());
        seekBar.setProgress(11);
        // The stored width is one higher than the seek bar position: 11 becomes 12, which the
        // number label shows as (12).
        assertEquals(12, prefs.getInt("integer_handwriting_pen_width", 0));
        assertEquals("(12)", ((TextView) activity.findViewById(R.id.pensize_number)).getText().toString());
        // the number has its label
        assertEquals(activity.getString(R.string.handwriting_pen_size),
                ((TextView) activity.findViewById(R.id.pensize_text)).getText().toString());

        ViewGroup picker = activity.findViewById(R.id.picker);
        // Tapping the picker's fourth child stores both its colour value and its index, 3.
        picker.getChildAt(3).performClick();
        assertEquals(0xffe53935, prefs.getInt("integer_handwriting_pen_color_ui51", 0));
        assertEquals(3, prefs.getInt("integer_handwriting_pen_color_selindex_ui51", 0));
    }
}
