/*
 * Tests the keyboard height screen in two ways: through its reset menu and through the keyboard it
 * opens. The portrait and landscape heights sit under separate string keys in the default shared
 * preferences. The reset menu clears only the key of the fragment shown, and the landscape extra
 * on the launch intent decides which fragment that is. The drag test starts an ImeSession with the
 * screen field's input type and private options. It then sends a down, a move and an up to the
 * height bar's touch area.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lge.ime.ImeSession;
import com.lge.ime.humaninterface.inputview.HeightChangeBarView;

import com.lge.ime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keyboard opened on the screen has a height bar whose drag stores the height; the reset menu removes the stored height, portrait or (with the extra) landscape. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardHeightScreenTest {

    /**
     * Robolectric gives each test a fresh application, so these preferences are empty unless a
     * test writes them.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void resetRemovesThePortraitHeight() {
        // Both heights are set so the test can show that reset removes only one of them.
        prefs.edit().putString("string_personalization_keyboard_height_mm", "48.5")
                .putString("string_personalization_keyboard_height_landscape_mm", "30").commit();
        Activity activity = Robolectric.buildActivity(KeyboardHeightActivity.class).setup().get();
        // Without the landscape extra the portrait fragment is shown.
        assertTrue(activity.getFragmentManager().findFragmentByTag(KeyboardHeightFragment.class.getName()) != null);
        // clickMenuItem returns true only when the activity handled the reset item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.personalization_reset_menu));
        // An empty default means the portrait key no longer holds a value.
        assertEquals("", prefs.getString("string_personalization_keyboard_height_mm", ""));
        assertEquals("30", prefs.getString("string_personalization_keyboard_height_landscape_mm", ""));
    }

    @Test
    public void draggingTheBarOfTheKeyboardOpenedThereStoresTheHeight() throws Exception {
        Activity activity = Robolectric.buildActivity(KeyboardHeightActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.personalization_keyboard_description)).getText().length() > 0);
        EditText field = activity.findViewById(R.id.personalization_keyboard_edittext);
        // The session takes the field's input type and private options, so the keyboard opens as
        // it would for that field.
        ImeSession keyboard = ImeSession.start(field.getInputType(), field.getPrivateImeOptions());
        HeightChangeBarView bar = ImeSession.find(keyboard.root(), HeightChangeBarView.class);
        assertTrue(bar != null && bar.isShown());
        // Nothing may be stored before the drag, or the final check could pass without it.
        assertEquals("", prefs.getString("string_personalization_keyboard_height_mm", ""));

        // drag the bar down by 60 px: the keyboard is lower and its height is stored in mm
        View handle = bar.findViewById(R.id.touch_area);
        // All three events share down time t, with event times 0, 50 and 100 ms after it.
        long t = SystemClock.uptimeMillis();
        // Only y changes, from 300 to 360, a 60 px drag downward.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 360, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 360, 0));
        // Runs posted work so the new height is saved before it is read.
        ImeSession.idle();
        String stored = prefs.getString("string_personalization_keyboard_height_mm", "");
        // The stored value is digits and dots followed by mm.
        assertTrue(stored, stored.matches("[0-9.]+mm"));
    }

    @Test
    public void landscapeExtraResetsTheLandscapeHeight() {
        prefs.edit().putString("string_personalization_keyboard_height_mm", "48.5")
                .putString("string_personalization_keyboard_height_landscape_mm", "30").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyboardHeightActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.pref_keyboard_height_landscape_extra_name), "landscape");
        Activity activity = Robolectric.buildActivity(KeyboardHeightActivity.class, intent).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentByTag(LandscapeKeyboardHeightFragment.class.getName()) != null);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.personalization_reset_menu));
        // The portrait height is untouched and only the landscape key is cleared.
        assertEquals("48.5", prefs.getString("string_personalization_keyboard_height_mm", ""));
        assertEquals("", prefs.getString("string_personalization_keyboard_height_landscape_mm", ""));
    }
}
