/*
 * Placeholder function key that is disabled from construction and draws its normal icon faded.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lge.ime.definition.ShiftStatus;

public class DummyFunctionKey extends Key {
    /**
     * Alpha of the faded icon: 255 * 0.3 = 76.5, which the cast truncates to 76 out of 255.
     */
    private static final int DISABLED_KEY_ALPHA = (int)(255 * 0.3f);

    public DummyFunctionKey(final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);
        setDisabled(true);
    }

    @Override
    protected Drawable getKeyIconAsEffect(final ShiftStatus shiftStatus, final boolean pressed) {
        if ((mParsedValue != null) && (mParsedValue.focusBackground != null)) {
            // mutate gives this drawable its own state, so the alpha change does not fade other
            // drawables loaded from the same resource.
            final Drawable drawable = mParsedValue.focusBackground.mutate();
            if (drawable != null) {
                drawable.setAlpha(DISABLED_KEY_ALPHA);
            }
            // The icon is returned faded whether the key is pressed or not.
            return drawable;
        }
        return null;
    }
}
