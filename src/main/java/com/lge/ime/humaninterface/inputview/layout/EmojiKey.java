/*
 * Emoji key that can show a last used emoji in place of its own label and offer candidates on long
 * press. setLastUsedKeyLabel stores a code in the descriptor's name and a label in its tag.
 * getLastUsedKeyLabel picks between them by shift state. drawKeyLabel and the bubble popup fall
 * back to the normal key label when it yields nothing. setPopupChracters fills the candidates, and
 * getLongPressActionType allows a long press only when at least one candidate is present.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.definition.ShiftStatus;

public class EmojiKey extends Key {
    public EmojiKey(final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);
    }

    @Override
    protected CharSequence getBubblePopupKeyLabel(final boolean isShifted) {
        // The bubble shows the same text as the key face: the last used label, or else the normal
        // key label.
        final CharSequence label = getLastUsedKeyLabel(isShifted);
        return TextUtils.isEmpty(label) ? getKeyLabel(isShifted) : label;
    }

    @Override
    public CharSequence getLastUsedKeyLabel(final boolean isShifted) {
        if (mParsedValue == null) {
            return null;
        }

        final String name = mParsedValue.name;

        // When shifted, the tag is shown only if the descriptor's description is non-empty.
        // Otherwise, and whenever unshifted, the code stored in name is shown.
        return isShifted && !TextUtils.isEmpty(mParsedValue.description) ?
                mParsedValue.tag : name;
    }

    /**
     * The same array serves as labels and codes, shifted or not, so each candidate commits what it
     * shows. A null array disables long press.
     */
    public void setPopupChracters(final String[] candidates) {
        if (mParsedValue == null) {
            return;
        }

        mParsedValue.popupCharacters = mParsedValue.shiftedPopupCharacters = candidates;
        mParsedValue.popupCodes = candidates;
    }

    public void setLastUsedKeyLabel(final String code, final String label) {
        if (mParsedValue == null) {
            return;
        }

        // The descriptor's name and tag are used as storage for the last used code and label.
        mParsedValue.name = code;
        mParsedValue.tag = label;
    }

    @Override
    protected void drawKeyLabel(final Canvas canvas, final Paint paint,
            final ShiftStatus shiftStatus, final boolean pressed) {
        final boolean isShifted = shiftStatus.isShifted();
        final CharSequence unLastUsedLabel = getKeyLabel(isShifted);

        // With no normal key label nothing is drawn, even if a last used label is set.
        if (TextUtils.isEmpty(unLastUsedLabel) || mParsedValue == null
                || mGraphicalRect == null) {
            return;
        }

        CharSequence keyLabel = getLastUsedKeyLabel(isShifted);
        keyLabel = TextUtils.isEmpty(keyLabel) ? unLastUsedLabel : keyLabel;

        int keyLabelColor;
        // topOffset holds the pressed label color and leftOffset the normal one, the same pairing
        // the Chinese keys write.
        if (pressed) {
            keyLabelColor = mParsedValue.topOffset;
        } else {
            keyLabelColor = mParsedValue.leftOffset;
        }

        float labelPosX;
        float labelPosY;
        final int keyLabelSize = mParsedValue.keyLabelSize;

        // The shifted label is placed by the shifted label position, the unshifted one by the key
        // label position.
        if (isShifted) {
        labelPosX = getLabelPositionX(mGraphicalRect, mParsedValue.shiftedLabelPositionX);
            labelPosY = getLabelPositionY(mGraphicalRect, mParsedValue.shiftedLabelPositionY);
        } else {
            labelPosX = getLabelPositionX(mGraphicalRect, mParsedValue.keyLabelPositionX);
            labelPosY = getLabelPositionY(mGraphicalRect, mParsedValue.keyLabelPositionY);
        }

        // Drawn in the default typeface at the descriptor's label size, passing the key
        // rectangle's width.
        drawLabel(canvas, paint, keyLabel,
                keyLabelColor,
                Typeface.DEFAULT, false, keyLabelSize, labelPosX,
                labelPosY, mGraphicalRect.width());
    }

    @Override
    public LongPressKeyActionType getLongPressActionType(final boolean isLongPressShiftActive) {
        if (mParsedValue == null) {
            return LongPressKeyActionType.NONE;
        }

        // Check if candidate keys are available.
        final String[] popupCharacters = mParsedValue.popupCharacters;
        // For example, an array of three candidates gives NORMAL, while a null or empty array
        // gives NONE.
        if (popupCharacters != null && popupCharacters.length >= 1) {
            return LongPressKeyActionType.NORMAL;
        }
        return LongPressKeyActionType.NONE;
    }
}
