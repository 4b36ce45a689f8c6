/*
 * Alt key that takes its label from a string resource and can be drawn as latched. While locked,
 * the pressed flag is inverted before the base drawing, so the key looks pressed at rest.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lge.ime.R;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.util.nullcheck.DebugAssert;

public class AltKey extends Key {
    /**
     * Set through setAltLocked and read only by draw.
     */
    boolean mIsLocked;

    public AltKey(final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);

        if (!DebugAssert.checkNull(mContext)) {
            final String altKeyLabel = mContext.getString(R.string.sp_alt_key_label);
            setLabel(altKeyLabel);
        }
    }


    public void setAltLocked(boolean locked) {
        this.mIsLocked = locked;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, ShiftStatus shiftStatus, boolean pressed) {
        // Locked and touched draws the released look; locked and untouched draws the pressed look.
        if (mIsLocked) {
            pressed = !pressed;
        }
        super.draw(canvas, paint, shiftStatus, pressed);
    }
}
