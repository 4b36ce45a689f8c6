/*
 * Draws a space key with the parent's cursor-moving behavior, then adds a third label for the
 * current shift state on top of the base drawing.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.lge.ime.definition.ShiftStatus;

public class KhmerSpaceKey extends CursorMovingSpaceKey {
    public KhmerSpaceKey(Context context, KeyDescriptor parsedValue,
            KeyboardLayout keyboardLayout) {
        super(context, parsedValue, keyboardLayout);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, ShiftStatus shiftStatus, boolean zoomed) {
        super.draw(canvas, paint, shiftStatus, zoomed);

        CharSequence thirdLabel = getThirdLabel(shiftStatus.isShifted());
        // Nothing extra is drawn when the key has no third label for this shift state.
        if (TextUtils.isEmpty(thirdLabel)) {
            return;
        }

        drawThirdLabel(canvas, paint, shiftStatus, zoomed);
    }
}
