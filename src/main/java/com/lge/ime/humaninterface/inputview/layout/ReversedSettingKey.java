/*
 * Replaces the setting key's main icon with the large numeric setting drawable, stored as the
 * focus background. Nothing changes when the context, theme or descriptor is missing, and a
 * drawable absent from the theme becomes null.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;

import com.lge.ime.R;
import com.lge.ime.util.ThemeResources;

public class ReversedSettingKey extends SettingKey {
    public ReversedSettingKey(Context context, KeyDescriptor parsedValue,
            KeyboardLayout keyboardLayout) {
        super(context, parsedValue, keyboardLayout);
    }

    @Override
    protected void loadMainKeyIcon(Context context) {
        if (context == null) {
            return;
        }
        ThemeResources themeResources = ThemeResources.getInstance(context);
        if (themeResources != null && mParsedValue != null) {
            mParsedValue.focusBackground = themeResources.getDrawableOrDefault(
                    R.drawable.ime_numeric_icon_setting_large_normal, null);
        }
    }
}
