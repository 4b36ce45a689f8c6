package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.humaninterface.inputview.util.AlphaController;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.List;

/**
 * Base popup shown over a key. Keys live in popupKeys and are grouped into PopupRow children by
 * layoutRows. selectedIndex is -1 when nothing is selected.
 */
public abstract class AbsPopupKeyboardView extends LinearLayout {

    protected int keyWidth = 0;
    protected int keyHeight = 0;
    private int anchorLeft;
    private int columnCount;
    private int rowCount;
    protected PopupCallback2 callback;
    protected int selectedIndex = -1;
    protected int dragBottomThreshold; // vertical position of touch where key selection happens

    protected boolean onRightHalf; // whether the parent key lies on the right half of the screen
    protected final List<PopupKey> popupKeys = new ArrayList<PopupKey>();

    public AbsPopupKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void populate(Key parentKey, boolean isLowerCase);

    protected abstract boolean commitKey(PopupKey key);

    abstract boolean isRightAligned();

    abstract boolean isBottomUp();

    /**
     * A popup that stays open after the finger lifts dims the keyboard behind it; a tap there
     * dismisses it.
     */
    boolean needsDimming() {
        return false;
    }

    /**
     * Applies the background and padding of the view.
     */
    protected abstract void applyBackground();

    /**
     * Positions the popup above the parent key and aligns it horizontally within the screen.
     *
     * @param keyRect The position of ParentKey
     * @param windowOnScreen The position of Keyboard in Window coordinates.
     * @param screenWidth Width of the Display
     * @param screenHeight Height of the Display
     */
    protected void positionPopup(Rect keyRect, Rect windowOnScreen, int screenWidth,
            int screenHeight) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();

        if (DebugAssert.checkNull(windowOnScreen) || DebugAssert.checkNull(keyRect)
                || DebugAssert.checkNull(lp)) {
            return;
        }
        // show passes the parent key's rect as keyRect, and keyRect's coordinates are added to
        // windowOnScreen's. Example: screenHeight 2000, windowOnScreen.top 1200, keyRect.top 100
        // give bottomMargin 700, so the popup's bottom sits on the key's top.
        int parentY = windowOnScreen.top + keyRect.top;
        int bottomMargin = screenHeight - parentY;
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = bottomMargin;
        lp.leftMargin = 0;
        lp.rightMargin = 0;

        // Example: keyWidth 80, 3 columns, gap 4, paddings 10 and 10 give 240 + 8 + 20 = 268.
        // Padding is read here, so applyBackground must run before this method.
        int popupWidth = keyWidth * columnCount + getKeyGap() * (columnCount - 1) + getPaddingLeft()
                + getPaddingRight();
        // This is the width of windowOnScreen, not of the key. offset is the width left over
        // beside the popup.
        int parentKeyWidth = windowOnScreen.width();
        int keyboardLeft = windowOnScreen.left;
        int keyboardRight = screenWidth - windowOnScreen.right;
        int offset = parentKeyWidth - popupWidth;

        // The popup is pinned to the windowOnScreen edge nearer the screen edge and grows toward
        // the farther one. If even that space is too small, the margin shrinks, possibly below
        // zero, to shift it back.
        if (popupWidth > parentKeyWidth) { // popup wider than the keyboard
            if (keyboardLeft < keyboardRight) { // keyboard closer to the left edge
                if ((keyboardRight + parentKeyWidth) < popupWidth) {
                    lp.leftMargin =
                            keyboardLeft - (popupWidth - (keyboardRight + parentKeyWidth));
                } else {
                    lp.leftMargin = keyboardLeft;
                }
                lp.gravity |= Gravity.START;
            } else { // keyboard closer to the right edge
                if ((keyboardLeft + parentKeyWidth) < popupWidth) {
                    lp.rightMargin =
                            keyboardRight - (popupWidth - (keyboardLeft + parentKeyWidth));
                } else {
                    lp.rightMargin = keyboardRight;
                }
                lp.gravity |= Gravity.END;
            }
        } else {
            if (onRightHalf) {
                // rightOffset is the distance from the key's right edge to the right edge of
                // windowOnScreen. The popup hugs the key's right edge only while that leaves room.
                // The inner gravity pushes the keys to the same side.
                int rightOffset = parentKeyWidth - keyRect.right;
                if (rightOffset < offset) {
                    lp.rightMargin = rightOffset + keyboardRight;
                    lp.gravity |= Gravity.END;
                } else {
                    lp.leftMargin = keyboardLeft;
                    lp.gravity |= Gravity.START;
                }
                setGravity(Gravity.END);
            } else {
                if (keyRect.left < offset) {
                    lp.leftMargin = keyRect.left + keyboardLeft;
                    lp.gravity |= Gravity.START;
                } else {
                    lp.rightMargin = keyboardRight;
                    lp.gravity |= Gravity.END;
                }
                setGravity(Gravity.START);
            }
        }

        setLayoutParams(lp);
    }

    /**
     * Converts a touch into a popupKeys index. The row is counted upward from dragBottomThreshold,
     * one keyHeight per row, and both column and row are clamped into the grid.
     */
    protected void updateSelection(int x, int y) {
        // -10000 marks a touch without coordinates
        boolean isDraggedOutsideKeyboard = (x == -10000)
                || (y == -10000);
        // Besides skipping touches without coordinates, this guards the divisions below against a
        // zero key size.
        if ((keyWidth == 0) || (keyHeight == 0) || isDraggedOutsideKeyboard) {
            // If keys have no size yet or the touch has no coordinates
            return;
        }
        // Make offset adjustments and calculate index of touched popup key
        x = x + anchorLeft - getLeft() - getPaddingLeft();
        y = dragBottomThreshold - y;
        // calculate index
        int column = x / (keyWidth + getKeyGap());
        column = Math.max(0, isRightAligned() ? columnCount - 1 - column : column);
        column = Math.min(column, columnCount - 1);
        int row = y / keyHeight;
        row = Math.max(0, isBottomUp() ? row : (rowCount - 1) - row);
        row = Math.min(row, rowCount - 1);
        // Example: columnCount 4, row 1, column 2 give index 6. Indexes past the end of a partly
        // filled last row are ignored.
        int index = row * columnCount + column;
        if ((popupKeys != null) && (index < popupKeys.size())) {
            selectKey(index);
        }
    }

    protected boolean show(Key parentKey, Rect keyGraphicalRect, int screenWidth, int screenHeight,
            boolean isCaps) {
        if (DebugAssert.checkNull(parentKey)) {
            return false;
        }
        Rect windowOnScreen = parentKey.getGraphicalRect();
        if (DebugAssert.checkNull(keyGraphicalRect) || DebugAssert.checkNull(windowOnScreen)) {
            return false;
        }
        // Order matters. populate fills popupKeys, and layoutRows needs them. layoutRows sets
        // columnCount, and applyBackground sets padding. positionPopup reads both.
        anchorLeft = keyGraphicalRect.left; // Required when touch moves onto this view
        keyWidth = parentKey.getPopupKeyWidth();
        keyHeight = parentKey.getPopupKeyHeight();
        // True when the sum is past the screen's horizontal midpoint (screenWidth >> 1).
        onRightHalf = (windowOnScreen.centerX() + keyGraphicalRect.left) > (screenWidth >> 1);
        populate(parentKey, isCaps);
        // Returns false when there are no popup keys, and the view stays hidden.
        if (!layoutRows(parentKey)) {
            return false;
        }
        setDragBottomThreshold(windowOnScreen);

        applyBackground();

        positionPopup(windowOnScreen, keyGraphicalRect, screenWidth, screenHeight);
        AlphaController.getInstance().applyAlpha(this, getBackground());
        setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Sets the vertical touch position from which popup key selection is measured.
     * 
     * @param keyRect The rect of the key which shows the popup
     */
    protected abstract void setDragBottomThreshold(Rect keyRect);

    /**
     * Announces the label of the popup key at the given index for accessibility.
     *
     * @param index index of the popup key.
     */
    protected void announceKey(int index) {
        if (popupKeys != null && popupKeys.size() > 0 && index >= 0 && index < popupKeys.size()) {
            PopupKey popupKey = popupKeys.get(index);
            if (popupKey != null) {
                AccessibilityUtil.announceFocusDescription(popupKey.getLabel());
            }

        }
    }

    protected void selectKey(int index) {
        // Indexes out of range, including -1, are ignored and the previous selection stays. The
        // key is announced only when the selection changes under touch exploration.
        if (popupKeys.size() > 0 && index >= 0 && index < popupKeys.size()) {
            setKeyPressed(selectedIndex, false);
            setKeyPressed(index, true);
            if (AccessibilityUtil.isTouchExplorationActive() && index != selectedIndex) {
                announceKey(index);
            }
            selectedIndex = index;
            if (selectedIndex != -1) {
                if (!DebugAssert.checkNull(callback)) {
                    callback.cancelAutoDismiss();
                }
            }
        }
    }

    protected int getColumnCount() {
        return columnCount;
    }

    protected int getRowCount() {
        return rowCount;
    }

    boolean commitSelected() {
        // selectedIndex must still point into popupKeys. reset() returns it to -1.
        if (popupKeys != null && popupKeys.size() > 0 && selectedIndex != -1) {
            return commitKey(popupKeys.get(selectedIndex));
        }
        return false;
    }

    protected void reset() {
        popupKeys.clear();
        selectedIndex = -1;
    }

    protected void onPositionChanged(int left, int top, int right, int bottom, int oldLeft,
            int oldTop) {
        // No-op by default
    }

    protected abstract int getDefaultKeyIndexToSelect();

    protected abstract int getPopupKeyStyleId();

    /**
     * @return Max allowable number of columns.
     */
    protected abstract int getMaxColumnCount();

    protected abstract int getKeyGap();

    protected abstract boolean isSingleRow();

    void setCallback(PopupCallback2 callback) {
        this.callback = callback;
    }

    /**
     * Close the popup
     */
    void dismiss() {
        // Rows and keys are cleared here because layoutRows appends new rows to whatever children
        // exist.
        setVisibility(View.GONE);
        removeAllViews();
        reset();
    }

    /**
     * Set a particular PopupKey selected or not-selected.
     *
     * @param index The index of the PopupKey
     * @param selected Boolean indicating selection
     */
    private void setKeyPressed(int index, boolean selected) {
        // -1 is skipped. Any other index must be within popupKeys.
        if (index != -1) {
            PopupKey key = popupKeys.get(index);
            if (!DebugAssert.checkNull(key)) {
                key.setPressed(selected);
            }
        }
    }

    /**
     * Groups the containing PopupKey views into nested rows and columns.
     *
     * @param parentKey the key that shows the popup
     *
     * @return {@code true} if succeeded, {@code false} otherwise.
     */
    private boolean layoutRows(Key parentKey) {
        // An empty key list means there is no popup to show.
        if (popupKeys.size() <= 0) {
            return false;
        }
        Context context = getContext();
        if (DebugAssert.checkNull(context)) {
            return false;
        }
        int keyCount = popupKeys.size();
        int maxColumns = getMaxColumnCount();
        if ((DisplayUtil.isWideScreen(context) || DisplayUtil.isTabletMode(context))
                && parentKey != null && parentKey.isInTopRow()) {
            // On wide screens or in tablet mode, keys opened from the top row always fit in a
            // single row.
            maxColumns = Integer.MAX_VALUE;
        }
        // Rows are ceil(keys/max), then columns are ceil(keys/rows), which balances the rows.
        // Example: 10 keys with max 4 give 3 rows of 4, 4 and 2. 9 keys with max 8 give 2 rows of
        // 5 and 4.
        rowCount = keyCount / maxColumns;
        if (keyCount % maxColumns > 0) {
            rowCount++;
        }
        columnCount = keyCount / rowCount;
        if (keyCount % rowCount > 0) {
            columnCount++;
        }

        int keyGap = getKeyGap();
        boolean bottomUp = isBottomUp();
        int from = 0;
        for (int i = 0; i < rowCount; i++) {
            PopupRow row = new PopupRow(context, isRightAligned(), keyGap);
            if (bottomUp) {
                // Each new row is inserted at the top, so the first keys end up in the bottom row.
                addView(row, 0);
            } else {
                addView(row);
            }
            int to = 0;
            while (to < columnCount && from < keyCount) {
                row.addPopupKey(popupKeys.get(from++));
                to++;
            }
        }
        return true;
    }
}
