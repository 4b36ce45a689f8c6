/*
 * Opens the word suggestion activity and taps the centre of the switch in the first list row with
 * real touch events. It then checks that several things flip from the value read before the tap:
 * the stored boolean, the redrawn switch, the enabled state of two dependent items and the row
 * title. Reading the starting value instead of assuming one keeps the test valid whichever default
 * the preferences hold.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;

import com.lge.ime.ImeSession;
import com.lge.ime.R;
import com.lge.ime.util.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The word suggestion switch stores its value and enables or disables the items that depend on it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class WordSuggestionScreenTest {

    @Test
    public void switchStoresAndGatesTheDependentItems() {
        PrefsReset.reset();
        Activity activity = Robolectric.buildActivity(WordSuggestionActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        OnOffSwitchPreference suggestions = (OnOffSwitchPreference) screen.findPreference("boolean_use_candidate_area");
        ListView list = fragment.getView().findViewById(android.R.id.list);
        boolean before = suggestions.isSwitchChecked();

        // a tap on the switch itself reaches the row, which stores the value and redraws the switch
        View widget = list.getChildAt(0).findViewById(R.id.switch_widget);
        // The switch's window position minus the list's gives coordinates in the list's own frame,
        // where the touch is dispatched; adding half the width and height aims at the switch
        // centre.
        int[] at = new int[2], origin = new int[2];
        widget.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        ImeSession.touch(list, at[0] - origin[0] + widget.getWidth() / 2f, at[1] - origin[1] + widget.getHeight() / 2f, 150);
        ImeSession.idle();
        // before doubles as the default, so a value that was never stored would equal before and
        // fail the check.
        assertEquals(!before, Prefs.getBoolean(activity, "boolean_use_candidate_area", before));
        // The switch is looked up again in the list's current first child, so the check sees the
        // view as it is after the redraw.
        assertEquals(!before, ((android.widget.Switch) list.getChildAt(0).findViewById(R.id.switch_widget)).isChecked());
        assertEquals(!before, screen.findPreference("boolean_show_emoticon").isEnabled());
        assertEquals(!before, screen.findPreference("boolean_next_word_prediction").isEnabled());
        // The title names the state after the tap: off before means the title now reads on, and
        // the reverse.
        assertEquals(activity.getString(before ? R.string.setting_off : R.string.setting_on),
                suggestions.getTitle().toString());
    }
}
