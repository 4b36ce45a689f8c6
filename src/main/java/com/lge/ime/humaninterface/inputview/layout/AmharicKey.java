package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.definition.ShiftStatus;

/**
 * AmharicKey This is subclass of class Key which customized to Amharic.
 */
public class AmharicKey extends Key {
    private boolean mIsExtended;

    public AmharicKey(final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);
    }

    @Override
    public void draw(final Canvas canvas, final Paint paint, final ShiftStatus shiftStatus,
            final boolean pressed) {
        super.draw(canvas, paint, shiftStatus, pressed);

        final CharSequence thirdLabel = getThirdLabel(shiftStatus.isShifted());
        if (TextUtils.isEmpty(thirdLabel)) {
            return;
        }

        // The key with function code -16 always shows its third label
        if ((mIsExtended || !TextUtils.isDigitsOnly(thirdLabel))
                && getFunctionCode() != -16) {
            return;
        }

        drawThirdLabel(canvas, paint, shiftStatus, pressed);
    }

    public void setExtendKeyboardValue(final boolean isExtended) {
        mIsExtended = isExtended;
    }

    /**
     * The second label reaches the popup only on the extended keyboard.
     */
    @Override
    public boolean includeSecondLabelAtPopup() {
        return mIsExtended ? super.includeSecondLabelAtPopup() : false;
    }

    /**
     * Uses the default long press action only on the extended keyboard.
     *
     * @return the default action if extended, otherwise NORMAL
     */
    @Override
    public LongPressKeyActionType getLongPressActionType(final boolean isLongPressShiftActive) {
        return mIsExtended ? super.getLongPressActionType(isLongPressShiftActive)
                : LongPressKeyActionType.NORMAL;
    }
}
