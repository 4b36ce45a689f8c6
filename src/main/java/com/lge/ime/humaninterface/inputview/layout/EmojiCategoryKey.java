/*
 * Emoji category tab key that draws as pressed while selected: the selected flag is ORed with the
 * pressed flag for both the background and the icon. Its width padding rounds up instead of using
 * the base calculation.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lge.ime.definition.ShiftStatus;

public class EmojiCategoryKey extends Key {
    /**
     * Set from outside through setKeySelected and kept until changed again.
     */
    private boolean mIsSelected;

    public EmojiCategoryKey(final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);
    }

    public void setKeySelected(final boolean isSelected) {
        mIsSelected = isSelected;
    }

    @Override
    protected void drawBackground(final Canvas canvas, final ShiftStatus shiftStatus,
            final boolean pressed) {
        super.drawBackground(canvas, shiftStatus, mIsSelected || pressed);
    }

    @Override
    protected Drawable getKeyIconAsEffect(final ShiftStatus shiftStatus, final boolean pressed) {
        if (mParsedValue == null) {
            return null;
        }

        // selectedBackground serves as the pressed or selected icon, and focusBackground as the
        // normal one.
        return pressed || mIsSelected ? mParsedValue.selectedBackground : mParsedValue.focusBackground;
    }

    @Override
    public int getWidthPadding(final float rateWidth, final int width) {
        // Rounds up; for example, rate 0.05 and width 101 give 5.05, so the padding is 6.
        return (int)Math.ceil(rateWidth * width);
    }
}
