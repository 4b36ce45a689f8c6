package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** S7: a symbol picked for the phone pad's symbol key is stored and read back for the key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class PhonePadLayoutScreenTest {

    @Test
    public void pickedSymbolIsStoredForTheKey() {
        PrefsReset.reset();
        Activity activity = Robolectric.buildActivity(PhonePadLayoutActivity.class).setup().get();
        activity.findViewById(R.id.phonepad_symbolkey1).performClick();
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView symbol = chooser.getContentView().findViewById(R.id.symbol_1);
        String picked = symbol.getText().toString();
        symbol.performClick();
        ShadowLooper.idleMainLooper();

        String stored = Prefs.getString(activity, "string_personalize_phonepad_sym_button_combination", null);
        assertTrue(stored, stored.startsWith("SYMBOL1 "));
        String label = PersonalizeUtil.getPhonepadButtonCombination(activity, "string_personalize_phonepad_sym_button_combination");
        assertEquals(picked, PersonalizeUtil.getPersonalizedString(activity, label));
    }
}
