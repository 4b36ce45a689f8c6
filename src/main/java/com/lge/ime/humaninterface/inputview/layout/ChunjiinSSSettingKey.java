/*
 * Setting key whose main icon is the large setting icon. loadMainKeyIcon overrides the SettingKey
 * hook and fills the normal and pressed icons from ThemeResources, with null when the theme lacks
 * a drawable.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;

import com.lge.ime.R;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;

public class ChunjiinSSSettingKey extends SettingKey {
    public ChunjiinSSSettingKey(final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);
    }

    @Override
    protected void loadMainKeyIcon(final Context context) {
        final ThemeResources themeResources = ThemeResources.getInstance(context);

        // With no theme resources the icons are left unchanged.
        if (DebugAssert.checkNull(themeResources)) {
            return;
        }

        mParsedValue.focusBackground = themeResources.getDrawableOrDefault(
                R.drawable.ime_keypad_icon_setting_large, null);

        mParsedValue.selectedBackground = themeResources.getDrawableOrDefault(
                R.drawable.ime_keypad_icon_setting_large_pressed, null);
    }
}
