/*
 * Shows a double tap popup of secondary characters built from the pressed key by PopupKeyFactory,
 * aligned right and opening bottom up, and commits the chosen key's label as text. setFunctionCode
 * switches style and column count before population.
 */
package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.util.AttributeSet;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.util.nullcheck.DebugAssert;

public class DoubleTapCharPopupKeyboardView extends AbsDoubleTapPopupKeyboardView {
    private int mMaxColumnCount;
    private int mPopupKeyStyleId;

    public DoubleTapCharPopupKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts from the base class style and column count, which setFunctionCode restores for
        // any code other than -12.
        this.mPopupKeyStyleId = super.getPopupKeyStyleId();
        this.mMaxColumnCount = super.getMaxColumnCount();
    }

    @Override
    protected void populate(Key baseKey, boolean longpress) {
        // Clears earlier popup keys so each population starts empty.
        reset();
        PopupKeyFactory.addSecondaryPopupKeys(getContext(), this.popupKeys, baseKey, longpress, this.keyWidth, this.keyHeight, getPopupKeyStyleId());
    }

    @Override
    protected int getMaxColumnCount() {
        return this.mMaxColumnCount;
    }

    @Override
    protected int getPopupKeyStyleId() {
        return this.mPopupKeyStyleId;
    }

    void setFunctionCode(int keyCode) {
        // Code -12 uses the DoubleTapDotCom key style with four columns.
        if (keyCode == -12) {
            this.mPopupKeyStyleId = R.style.PopupKeyboardKeyAppearance_DoubleTapDotCom;
            this.mMaxColumnCount = 4;
        } else {
            this.mPopupKeyStyleId = super.getPopupKeyStyleId();
            this.mMaxColumnCount = super.getMaxColumnCount();
        }
    }

    @Override
    protected boolean commitKey(PopupKey popKey) {
        if (DebugAssert.checkNull(this.callback)) {
            return false;
        }
        // A null callback or label commits nothing and returns false.
        CharSequence label = popKey.getLabel();
        if (DebugAssert.checkNull((Object) label)) {
            return false;
        }
        this.callback.commitText(label);
        return true;
    }

    @Override
    boolean isRightAligned() {
        return true;
    }

    @Override
    boolean isBottomUp() {
        return true;
    }
}
