/*
 * Symbol mode key for a Chunjiin layout. After each layout pass, when the smart toolbar feature is
 * on, it replaces its normal and pressed icons with emoji letter icons from ThemeResources. With
 * the feature off, the icons are left unchanged.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Rect;

import com.lge.ime.R;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.ThemeResources;

public class ChunjiinSSNumberKey extends SymbolModeKey {

    /**
     * Context kept by this class and used in layout for the theme and feature lookups.
     */
    private Context mContext;

    public ChunjiinSSNumberKey (final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);
        mContext = context;
    }

    @Override
    public void layout(final KeyboardOptions keyboardOptions, final Rect clientRect,
            final Rect drawRect, final int keyPadding) {
        super.layout(keyboardOptions, clientRect, drawRect, keyPadding);

        final ThemeResources themeResources = ThemeResources.getInstance(this.mContext);
        // Without theme resources the icons from the superclass layout stay as they are.
        if (themeResources == null) {
            return;
        }

        if(ImeFeatures.isSmartToolbarEnabled(mContext)){
            mParsedValue.focusBackground = themeResources.getDrawableOrDefault(
                    R.drawable.ime_keypad_icon_emoji_letter, null);

            mParsedValue.selectedBackground = themeResources.getDrawableOrDefault(
                    R.drawable.ime_keypad_icon_emoji_letter_pressed, null);
        }
    }
}
