package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A symbol or shortcut picked for the phone pad's symbol or settings key is stored and read back for the key. */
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

    @Test
    public void chosenShortcutIsShownAndStoredForTheSettingsKey() {
        PrefsReset.reset();
        // a list the framework may sort (Robolectric's default one is immutable)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.view.inputmethod.InputMethodManager.class))
                .setEnabledInputMethodInfoList(new java.util.ArrayList<>());
        Activity activity = Robolectric.buildActivity(PhonePadLayoutActivity.class).setup().get();
        // the help area above the keys says what to do
        assertTrue(((TextView) activity.findViewById(android.R.id.title)).getText().length() > 0);
        activity.findViewById(R.id.phonepad_settingkey1).performClick();
        ShadowLooper.idleMainLooper();
        android.view.ViewGroup buttons = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // each shortcut offered shows its icon on a button wide enough to tap
        for (int i = 0; i < buttons.getChildCount(); i++) {
            ImageView b = (ImageView) buttons.getChildAt(i);
            assertTrue(b.getWidth() > 0 && b.getDrawable() != null);
        }
        buttons.findViewById(R.id.settings_chooser_9).performClick();
        ShadowLooper.idleMainLooper();

        // stored, read back as the phone pad's settings key reads it, and shown on the screen's key
        assertEquals("SETTING SEARCH_GIF", Prefs.getString(activity,
                "string_personalize_phonepad_settings_button_combination", null));
        assertEquals(PopupButton.SEARCH_GIF, PersonalizeUtil.getPhonepadSettingsButtonCombination(activity));
        ImageView key = activity.findViewById(R.id.phonepad_settingkey1);
        assertEquals(R.drawable.ime_keypad_personalized_3x4_icon_gif,
                shadowOf(key.getDrawable()).getCreatedFromResId());
    }
}
