/*
 * Represents one physical keyboard key as an IKey that holds only a function code and two labels,
 * and answers drawing, popup and multitap queries with fixed empty values. The keyboard that owns
 * the key stores a shift flag through setShiftStatus before handing the key out, and getKeyLabel
 * then picks its label from that stored flag.
 */
package com.lge.ime.logic.input;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.definition.ShiftStatus;

/**
 * &lt;p&gt;
 * 주요 역할 : 하드웨어 키 클래스
 * &lt;/p&gt;
 */
public class HWKey implements IKey {

    private final int mFunctionCode;

    private final String mKeyLabel;

    private final String mKeyLabelShifted;

    /**
     * This is the only mutable field, and the keyboard reuses the same instance for every press of
     * its key code, so the value reflects only the most recent setShiftStatus call.
     */
    private boolean mShiftPressed;

    public HWKey(int functionCode, String keyLabel, String keyLabelShifted) {
        mFunctionCode = functionCode;
        mKeyLabel = keyLabel;
        mKeyLabelShifted = keyLabelShifted;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, ShiftStatus shiftStatus) {
        // Nothing to do
    }

    @Override
    public CharSequence getDescription(boolean isShifted) {
        // Always the unshifted label, whatever the argument.
        return mKeyLabel;
    }

    @Override
    public int getFunctionCode() {
        return mFunctionCode;
    }

    @Override
    public Rect getGraphicalRect() {
        return null; // Nothing to do
    }

    @Override
    public int getKeyGap() {
        return 0; // Nothing to do
    }

    @Override
    public CharSequence getKeyLabel(boolean isShifted) {
        // Ignores the isShifted argument and uses the flag last stored by setShiftStatus, so a
        // caller passing a different shift state still gets the stored one.
        return mShiftPressed ? mKeyLabelShifted : mKeyLabel;
    }

    @Override
    public LongPressKeyActionType getLongPressActionType(boolean isShifted) {
        return LongPressKeyActionType.NONE; // Nothing to do
    }

    @Override
    public CharSequence getSecondaryLabel(boolean isShifted) {
        return null; // Nothing to do
    }

    @Override
    public Drawable getKeyIcon() {
        return null; // Nothing to do
    }

    @Override
    public String[] getMultitapSequence(boolean isShifted) {
        return null; // Nothing to do
    }

    @Override
    public CharSequence getLastUsedKeyLabel(boolean isShifted) {
        return null; // Nothing to do
    }

    @Override
    public boolean isDisabled() {
        return false; // Nothing to do
    }

    @Override
    public void setKeyIcon(Drawable keyIcon) {
        // Nothing to do
    }

    @Override
    public String[] getPopupCharacters(boolean isShifted) {
        return null; // Nothing to do
    }

    public boolean isShiftPressed() {
        return mShiftPressed;
    }

    public void setShiftStatus(boolean shiftPressed) {
        mShiftPressed = shiftPressed;
    }
}
