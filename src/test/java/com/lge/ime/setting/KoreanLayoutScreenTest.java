/*
 * Saves Korean as the only writing language, reads its current input mode, and chooses a row whose
 * layout differs from it. It then opens the Korean layout screen and checks that the six rows show
 * distinct names. Clicking the chosen row must only check its box, and the mode changes once
 * Select is pressed, which also finishes the screen.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.lge.ime.R;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Each Korean layout row has its own name; the checked layout is stored as Korean's input mode only when Select is pressed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class KoreanLayoutScreenTest {

    @Test
    public void selectStoresTheCheckedLayout() {
        LanguageManager manager = LanguageManager.getInstance(PrefsReset.reset());
        manager.saveWritingLanguages(Arrays.asList(InputLanguage.Korean));
        KeyboardType before = manager.getInputMode(InputLanguage.Korean);
        KeyboardType[] types = InputLanguage.Korean.getKeyboardTypes();
        // Uses row 0 unless types[0] is already the mode, in which case row 1. If before equals
        // types[0], row is 1 and the second item is clicked, so Select always changes the mode.
        // This assumes the row order follows getKeyboardTypes.
        int row = types[0] == before ? 1 : 0;
        int rowId = row == 0 ? R.id.kor_keyboard_layout_first_item : R.id.kor_keyboard_layout_second_item;

        Activity activity = Robolectric.buildActivity(KoreanInputKeyboardActivity.class).setup().get();
        // each row's name tells its layout apart
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int id : new int[] {R.id.kor_keyboard_layout_first_item, R.id.kor_keyboard_layout_second_item,
                R.id.kor_keyboard_layout_third_item, R.id.kor_keyboard_layout_forth_item,
                R.id.kor_keyboard_layout_fifth_item, R.id.kor_keyboard_layout_sixth_item}) {
            names.add(((android.widget.TextView) activity.findViewById(id)
                    .findViewById(R.id.simple_list_item_single_text)).getText().toString());
        }
        // The distinct count must equal the number of Korean layouts, so two rows sharing a name
        // fail.
        assertEquals(types.length, names.size());
        activity.findViewById(rowId).performClick();
        assertTrue(((CheckBox) activity.findViewById(rowId).findViewById(R.id.simple_list_item_single_checkbox)).isChecked());
        // Checking a row alone does not store the layout.
        assertEquals(before, manager.getInputMode(InputLanguage.Korean));

        activity.findViewById(R.id.button_select).performClick();
        // Select stores the checked row's layout as Korean's input mode.
        assertEquals(types[row], manager.getInputMode(InputLanguage.Korean));
        assertTrue(activity.isFinishing());
    }
}
