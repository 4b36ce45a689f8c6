/*
 * Zero key that draws no label: drawKeyLabel is overridden with an empty body, and all other
 * drawing and behavior come from Key.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lge.ime.definition.ShiftStatus;

public class ChunjiinSSZeroKey extends Key {

    public ChunjiinSSZeroKey(final Context context, final KeyDescriptor keyDescriptor,
                                final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);
    }

    @Override
    protected void drawKeyLabel(final Canvas canvas, final Paint paint,
            final ShiftStatus shiftStatus, final boolean pressed) {
    }
}
