/*
 * Opens the fuzzy pinyin screen and finds its fragment by the class-name tag. It taps one pair's
 * switch in the fragment's list, then pauses and stops the activity. Finally it reads the pair
 * array saved under the stringarray_fuzzy_pinyin key.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.lge.ime.R;
import com.lge.ime.util.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A pair switched on by a tap on its switch is stored when the screen stops. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class ChineseFuzzyPinyinScreenTest {

    @Test
    public void switchedPairIsSavedOnStop() {
        ActivityController<ChineseFuzzyPinyinActivity> controller =
                Robolectric.buildActivity(ChineseFuzzyPinyinActivity.class).setup();
        Activity activity = controller.get();
        ChineseFuzzyPinyinFragment fragment = (ChineseFuzzyPinyinFragment) activity.getFragmentManager()
                .findFragmentByTag(ChineseFuzzyPinyinFragment.class.getName());
        PreferenceScreen screen = fragment.getPreferenceScreen();
        ListView list = fragment.getView().findViewById(android.R.id.list);
        String[] pairs = activity.getResources().getStringArray(R.array.fuzzy_pinyin);

        // Screen position 2 is expected to be the row for pairs[1], as the final check shows.
        LanguageSwitchPreference second = (LanguageSwitchPreference) screen.getPreference(2);
        // a tap on the switch itself, as on the row
        SelectLanguagesScreenTest.tapSwitch(list, second);
        assertTrue(second.isChecked());
        // Saving is expected on stop, so the stored array is read only after pause and stop.
        controller.pause().stop();

        // Only the switched pair is stored, as a one-element array; the null default fails the
        // check if nothing was written.
        assertArrayEquals(new String[] {pairs[1]}, Prefs.getStringArray(activity, "stringarray_fuzzy_pinyin", null));
    }
}
