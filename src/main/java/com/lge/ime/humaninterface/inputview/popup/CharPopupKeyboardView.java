/*
 * Character popup that lists a key's secondary characters in rows stacked from the bottom up. Keys
 * are right-aligned when the parent key lies on the right half of the screen. populate rebuilds
 * popupKeys through PopupKeyFactory before the base class lays out the rows. Committing sends the
 * selected key's label through the callback. When touch exploration is active, show commits the
 * parent key's own label and opens no popup.
 */
package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;

public class CharPopupKeyboardView extends AbsPopupKeyboardView {

    public CharPopupKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void populate(Key parentKey, boolean isLowerCase) {
        // Clears earlier keys and the selection, so keys from a previous popup never mix with the
        // new ones.
        reset();
        PopupKeyFactory.addSecondaryPopupKeys(getContext(), popupKeys, parentKey, isLowerCase,
                keyWidth, keyHeight, getPopupKeyStyleId());
    }

    @Override
    boolean isRightAligned() {
        return onRightHalf;
    }

    @Override
    boolean isBottomUp() {
        return true;
    }

    @Override
    protected void applyBackground() {
        // Keep original padding
        int top = getPaddingTop();
        // Padding is saved first because setBackground can replace the view padding with the
        // drawable's padding.
        int bottom = getPaddingBottom();
        int left = getPaddingLeft();
        int right = getPaddingRight();

        ThemeResources theme = ThemeResources.getInstance(getContext());
        if (DebugAssert.checkNull(theme)) {
            return;
        }
        // Apply themed background
        setBackground(theme.getDrawableOrDefault(
                R.drawable.ime_btn_effect_character, getBackground()));
        // Restore original padding
        setPadding(left, top, right, bottom);
    }

    @Override
    protected int getKeyGap() {
        Resources r = getResources();
        // Without resources the gap is 0, so keys in a row touch.
        return r == null ? 0 : r.getDimensionPixelSize(R.dimen.popup_key_horizontal_gap);
    }

    @Override
    protected int getMaxColumnCount() {
        Resources r = getResources();
        if (DebugAssert.checkNull(r)) {
            // Integer.MAX_VALUE makes the base layout put every key in one row: keyCount /
            // MAX_VALUE is 0, and the remainder then makes it 1.
            return Integer.MAX_VALUE;
        }
        return r.getInteger(R.integer.mini_keyboard_max_column);
    }

    @Override
    protected void setDragBottomThreshold(Rect keyRect) {
        if (DebugAssert.checkNull(keyRect)) {
            return;
        }
        // Measuring from the parent key's centre means a touch 30 px above it, with keyHeight 100,
        // falls in row 0, the bottom row.
        dragBottomThreshold = keyRect.centerY() + getPaddingBottom();
    }

    @Override
    protected boolean commitKey(PopupKey key) {
        if (DebugAssert.checkNull(callback)) {
            return false;
        }
        CharSequence key_label = key.getLabel();
        // Cast to Object to pick the Object overload of checkNull. A missing label commits nothing
        // and returns false.
        if (DebugAssert.checkNull((Object) key_label)) {
            return false;
        }
        callback.commitText(key_label);
        return true;
    }

    @Override
    protected boolean show(Key parentKey, Rect keyGraphicalRect, int screenWidth, int screenHeight,
            boolean isCaps) {
        // Returns false so no popup is shown. Without a callback, the normal popup opens even
        // during touch exploration.
        if ((callback != null) && (AccessibilityUtil.isTouchExplorationActive())) {
            callback.commitText(parentKey.getKeyLabel(isCaps));
            return false;
        }
        return super.show(parentKey, keyGraphicalRect, screenWidth, screenHeight, isCaps);
    }

    @Override
    protected boolean isSingleRow() {
        return false;
    }

    @Override
    protected int getDefaultKeyIndexToSelect() {
        // Index 0 is the first popup key, unlike the double-tap popup, which selects nothing by
        // default.
        return 0;
    }

    @Override
    protected int getPopupKeyStyleId() {
        return R.style.PopupKeyboardKeyAppearance;
    }
}
