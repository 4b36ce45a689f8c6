/*
 * Double-tap popup whose keys follow the finger through onTouchEvent. Each down or move selects
 * the key under the touch. Up selects, commits and dismisses. Cancel only dismisses. When a drag
 * arrives from the parent key through updateSelection, selection waits until the touch rises above
 * the parent key's top edge. The popup holds at most 8 columns and starts with nothing selected.
 * It uses resource paddings and a transparent row divider whose height is keyGap.
 */
package com.lge.ime.humaninterface.inputview.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.display.ScreenSize;
import com.lge.ime.util.nullcheck.DebugAssert;

public abstract class AbsDoubleTapPopupKeyboardView extends AbsPopupKeyboardView {

    /**
     * Reset by show and set once by updateSelection. It stays set until the next show, even if the
     * finger drops back below the threshold.
     */
    private boolean thresholdCrossed = false; // whether the touch has moved above the drag threshold

    private int keyGap = 0;
    private int popupPaddingLeft = 0;
    private int popupPaddingTop = 0;
    private int popupPaddingRight = 0;
    private int popupPaddingBottom = 0;

    public AbsDoubleTapPopupKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        DisplayMetrics dm = (displayInfo != null) ? displayInfo.getMetrics() : null;
        // Without metrics or resources, keyGap and all paddings stay 0 and no divider is set.
        if (dm == null) {
            return;
        }
        Resources res = (context != null) ? context.getResources() : null;
        if (res == null) {
            return;
        }

        // Converts 0.01 with ScreenSize.cmToPixels at the horizontal dpi. The result serves both
        // as the layout's key gap and as the divider height.
        keyGap = ScreenSize.cmToPixels(dm.xdpi, 0.1F * 0.1f);
        popupPaddingLeft = res.getDimensionPixelSize(R.dimen.doubletap_keyboard_padding_left);
        popupPaddingTop = res.getDimensionPixelSize(R.dimen.doubletap_keyboard_padding_top);
        popupPaddingRight = res.getDimensionPixelSize(R.dimen.doubletap_keyboard_padding_right);
        popupPaddingBottom = res.getDimensionPixelSize(R.dimen.doubletap_keyboard_padding_bottom);

        // A new 1 by keyGap bitmap starts fully transparent, so the divider only adds space
        // between child rows.
        Bitmap bitmap = Bitmap.createBitmap(1, keyGap, Bitmap.Config.ARGB_4444);
        setDividerDrawable(new BitmapDrawable(getResources(), bitmap));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    /**
     * Hit-tests child rows directly instead of using keyWidth arithmetic. It returns -1 when there
     * is no PopupRow, and selectKey ignores -1 through its range check.
     */
    private int indexAt(int x, int y) {
        int rows = getRowCount();
        int columns = getColumnCount();
        int row = 0;
        PopupRow targetRow = null;

        int children = getChildCount();
        View view = null;
        for (int i = 0; i < children; ++i) {
            view = getChildAt(i);
            if (view instanceof PopupRow && y < view.getBottom()) {
                targetRow = (PopupRow) view;
                row = i;
                break;
            }
        }
        // A touch below every row bottom falls back to the last child, so dragging below the popup
        // still picks from its last row.
        if (targetRow == null && view instanceof PopupRow) {
            targetRow = (PopupRow) view;
            row = children - 1;
        }
        if (targetRow == null) {
            return -1;
        }

        if (isBottomUp()) {
            row = rows - 1 - row;
        }

        // The x should be offset to regarding view's (0,0)
        int keyPosition = targetRow.findKeyIndex(x - getPaddingLeft());
        // Right-aligned rows count from the right. With 5 keys and keyPosition 0, the index is
        // 5-1-0 = 4 in row 0.
        int index = row * columns + (isRightAligned()
                ? targetRow.getChildCount() - 1 - keyPosition : keyPosition);
        return index;
    }

    @Override
    protected boolean show(Key parentKey, Rect keyGraphicalRect, int screenWidth, int screenHeight,
            boolean popupLeft) {
        // Cleared before super.show, so each new popup again requires the touch to cross the
        // threshold.
        thresholdCrossed = false;
        return super.show(parentKey, keyGraphicalRect, screenWidth, screenHeight, popupLeft);
    }

    @Override
    protected void applyBackground() {
        ThemeResources theme = ThemeResources.getInstance(getContext());
        if (DebugAssert.checkNull(theme)) {
            return;
        }
        // Apply themed background
        setBackground(theme.getDrawableOrDefault(
                R.drawable.ime_btn_effect_character, getBackground()));
        // Apply double-tap padding
        setPadding(popupPaddingLeft, popupPaddingTop,
                popupPaddingRight, popupPaddingBottom);
    }

    @Override
    boolean needsDimming() {
        return true;
    }

    @Override
    protected int getKeyGap() {
        return keyGap;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent me) {
        int action = me.getActionMasked();
        int x = (int) me.getX();
        int y = (int) me.getY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // Moves and downs only change the selection. The commit happens on ACTION_UP.
                selectKey(indexAt(x, y));
                break;
            case MotionEvent.ACTION_UP:
                selectKey(indexAt(x, y));
                commitSelected();
                if (!DebugAssert.checkNull(callback)) {
                    callback.dismiss();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!DebugAssert.checkNull(callback)) {
                    callback.dismiss();
                }
                break;
            default:
                break;
        }
        // Returns true for every action, so this view keeps receiving the whole gesture.
        return true;
    }

    @Override
    protected void setDragBottomThreshold(Rect keyRect) {
        if (DebugAssert.checkNull(keyRect)) {
            return;
        }
        // The threshold sits at the parent key's top plus the bottom padding, which is higher than
        // the character popup's key-centre threshold.
        dragBottomThreshold = keyRect.top + getPaddingBottom();
    }

    @Override
    protected void positionPopup(Rect keyboardRect, Rect keyRect, int screenWidth, int screenHeight) {
        // Must follow super, because super assigns bottomMargin and this only adds the extra
        // double-tap margin on top, lifting the popup further.
        super.positionPopup(keyboardRect, keyRect, screenWidth, screenHeight);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        Resources r = getResources();
        if (DebugAssert.checkNull(r)) {
            return;
        }
        lp.bottomMargin +=
                r.getDimensionPixelSize(R.dimen.doubletap_keyboard_additional_bottom_margin);
    }

    @Override
    protected void updateSelection(int nearX, int nearY) {
        if (!thresholdCrossed) {
            // Touches at or below the threshold are ignored until one crosses above it.
            if (dragBottomThreshold <= nearY) {
                return;
            }
            thresholdCrossed = true;
        }
        super.updateSelection(nearX, nearY);
    }

    @Override
    protected boolean isSingleRow() {
        return true;
    }

    @Override
    protected int getDefaultKeyIndexToSelect() {
        return -1;
    }

    @Override
    protected int getMaxColumnCount() {
        return 8;
    }

    @Override
    protected int getPopupKeyStyleId() {
        return R.style.PopupKeyboardKeyAppearance_DoubleTap;
    }
}
