/*
 * Hosts the combination row and the leftover buttons as direct children, and lets the user drag a
 * movable button between them. On touch down it picks the button under the finger. Each move
 * repositions the button and lets settingGroup move or remove its placeholder. Touch up puts the
 * button into whichever group its top edge lies in, then stores settingGroup's combination string
 * in preferences. Layout needs bgContainer, found through setAnchorView, and is skipped while a
 * drag is in progress.
 */
package com.lge.ime.setting.dragndrop;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lge.ime.R;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

/**
 * A container view holding ButtonItemViews for the button combination row
 * and for the remaining buttons below it. Items can be rearranged by
 * dragging them between the two groups.
 */

public class CombinationView extends FrameLayout {
    private final ButtonCombinationManager settingGroup;
    private final ButtonLayoutManager keyGroup;

    private final int rowHeight;
    private final int leftMargin;
    private final int rightMargin;
    private final int rowTopOffset;

    private int candidateTopPadding;
    private int candidateBottomPadding;
    /**
     * The last combination applied or saved; refreshButtons skips rebuilding when the stored
     * layout equals it.
     */
    private String savedCombination;
    /**
     * Non-null only from a touch down on a movable item until touch up or cancel.
     */
    private ButtonItemView movingItem;
    private View bgContainer;
    private View anchorView;

    public CombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Resources res = context.getResources();
        if (DebugAssert.checkNull(res)) {
            rowTopOffset = 0;
            candidateBottomPadding = 0;
            rowHeight = 0;
            leftMargin = 0;
            rightMargin = 0;
        } else {
            // The row's top edge sits this far below the view's top. This offset plus rowHeight is
            // the boundary used both for the placeholder and for dropping.
            rowTopOffset = res.getDimensionPixelSize(R.dimen.personalization_symbolkey_chombinationview_margin_top) + res.getDimensionPixelSize(R.dimen.ime_keypad_personalized_qwerty_set_bg_padding_top);
            candidateTopPadding = res.getDimensionPixelSize(R.dimen.personalization_symbolkey_chombinationview_candidate_group_padding_top);
            candidateBottomPadding = res.getDimensionPixelSize(R.dimen.personalization_symbolkey_chombinationview_candidate_group_padding_bottom);
            rowHeight = res.getDimensionPixelSize
                    (R.dimen.personalization_container_row01_height);
            leftMargin = res.getDimensionPixelSize
                    (R.dimen.personalization_container_left_margin);
            rightMargin = res.getDimensionPixelSize
                    (R.dimen.personalization_container_right_margin);
        }

        settingGroup = new ButtonCombinationManager(context);
        keyGroup = new ButtonLayoutManager(context);
    }

    private void moveItemTo(MotionEvent event) {
        if (DebugAssert.checkNull(movingItem)) {
            return;
        }

        final int halfW = movingItem.getWidthOnMove() >> 1;
        final int halfH = movingItem.getHeightOnMove() >> 1;

        // Centers the item on the touch point, clamped so it stays inside the view horizontally
        // and never goes above the row. With halfW 40, left 0, right 1000 and x 20: max gives 40,
        // min keeps 40, so l is 0.
        final int l = (int) Math.min(Math.max(event.getX(), getLeft() + halfW), getRight() - halfW) - halfW;
        final int t = (int) Math.min(Math.max(event.getY(), (getTop() + rowTopOffset) + halfH), getBottom() - halfH) - halfH;
        movingItem.layout
                (l, t, l + (halfW << 1), t + movingItem.getMeasuredHeight());

        // Below the row, the placeholder is removed from the combination; on or above it, the
        // placeholder follows the dragged item.
        if (t > getTop() + rowTopOffset + rowHeight) {
            settingGroup.removeDummy();
        } else {
            settingGroup.moveDummyTo(movingItem);
        }
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        if (!DebugAssert.checkNull(anchorView)) {
            bgContainer = anchorView.findViewById(R.id.bg_container);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clearing the saved value makes refreshButtons rebuild from the stored layout.
        savedCombination = null;
        refreshButtons();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (movingItem != null) {
            // While dragging, we don't have to reorganize the buttons at all
            // and just leave the moving button where it was.
            return;
        }
        // bgContainer comes from setAnchorView, and nothing is laid out until it is set.
        if (DebugAssert.checkNull(bgContainer)) {
            return;
        }
        final int left = bgContainer.getLeft();
        final int right = bgContainer.getRight();
        settingGroup.relayoutButtons
                (left + leftMargin, getTop() + rowTopOffset, right - rightMargin,
                 getTop() + rowTopOffset + rowHeight);

        // The leftover buttons start below bgContainer's measured height plus the top padding, and
        // span its full width without margins.
        keyGroup.layoutButtons(left, getTop() + bgContainer.getMeasuredHeight() + candidateTopPadding, right, getBottom() + candidateBottomPadding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                settingGroup.dismissChooser();
                // Returning false when nothing movable is hit means the rest of this gesture is
                // not delivered to this view.
                movingItem = findItemAt(event);
                if (movingItem == null) {
                    return false;
                }

                final ViewParent parent = getParent();
                // Stops ancestors from intercepting later move events, so they cannot take over
                // the drag.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).requestDisallowInterceptTouchEvent(true);
                }

                // Draws the dragged item above the others; settingGroup then puts a placeholder
                // where the item was.
                bringChildToFront(movingItem);
                movingItem.setMovingItem(true);
                settingGroup.replaceWithDummy(movingItem);

                settingGroup.startWiggle();
                keyGroup.startWiggle();
                break;

            case MotionEvent.ACTION_MOVE:
                moveItemTo(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settingGroup.clearAnimations();
                keyGroup.clearAnimations();
                // Must run while movingItem is still set, because the drop reads its top. The item
                // is cleared afterwards so that onLayout arranges all buttons again.
                dropMovingItem();
                movingItem.setMovingItem(false);
                movingItem = null;

                invalidate();
                requestLayout();
                // The combination is stored after every drop. Keeping it in savedCombination stops
                // refreshButtons from rebuilding for the same value.
                savedCombination = settingGroup.buildCombinationString();
                Prefs.putString(getContext(),
                                "string_personalize_button_combination",
                                savedCombination);
                break;
        }

        return true;
    }

    public void refreshButtons() {
        final String combination =
                PersonalizeUtil.getPersonalizeBottomLayout(getContext());
        // An empty stored layout leaves the current children untouched.
        if (!DebugAssert.checkEmpty(combination) &&
                !combination.equals(savedCombination)) {

            // Children are rebuilt from scratch: first the combination group, then the leftover
            // buttons not named in the string.
            removeAllViews();
            settingGroup.populateButtons(this, combination);
            keyGroup.addButtons(this, combination);

            invalidate();
            requestLayout();
            savedCombination = combination;
        }
    }

    private ButtonItemView findItemAt(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        for (int i = 0, n = getChildCount(); i < n; ++i) {
            final View child = getChildAt(i);
            // Bounds are checked with strict inequalities, so a touch exactly on an edge misses.
            // The first movable child in child order wins.
            if (child.getLeft() < x && x < child.getRight() &&
                    child.getTop() < y && y < child.getBottom() &&
                    child instanceof ButtonItemView) {
                final ButtonItemView item = (ButtonItemView) child;
                if (item.isMovable()) {
                    return item;
                }
            }
        }

        return null;
    }

    private void dropMovingItem() {
        if (DebugAssert.checkNull(movingItem)) {
            return;
        }
        int moveTop = movingItem.getTop();

        // Example: with getTop() 0, rowTopOffset 20 and rowHeight 100, a drop at top 130 goes to
        // the leftover group, while one at top 100 joins the combination.
        if (moveTop > getTop() + rowTopOffset + rowHeight) {
            settingGroup.removeButton(movingItem);
            keyGroup.addButtonIfAbsent(movingItem);
        } else {
            keyGroup.removeButton(movingItem);
            settingGroup.addNewButton(movingItem);
        }
    }
}
