/*
 * Contract for a single key: labels, popup and multitap strings chosen by shift state, plus its
 * bounds, icon, gap, disabled flag and drawing onto a canvas.
 */
package com.lge.ime.definition;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public interface IKey {

    int getFunctionCode();

    CharSequence getKeyLabel(boolean shifted);

    CharSequence getSecondaryLabel(boolean shifted);

    CharSequence getLastUsedKeyLabel(boolean shifted);

    /**
     * Its boolean selects the alt state, unlike the label methods, which take shift.
     */
    LongPressKeyActionType getLongPressActionType(boolean alt);

    String[] getPopupCharacters(boolean shifted);

    String[] getMultitapSequence(boolean shifted);

    CharSequence getDescription(boolean alt);

    Rect getGraphicalRect();

    void draw(Canvas canvas, Paint sKeyPaint, ShiftStatus newShiftStatus);

    Drawable getKeyIcon();

    void setKeyIcon(Drawable resolveDrawable);

    boolean isDisabled();

    int getKeyGap();

}
