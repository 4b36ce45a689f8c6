/*
 * Drop target for the smart toolbar's available box area: a toolbar item dragged out of the
 * toolbar group and dropped here moves into the available box, unless the group is already at its
 * minimum count, in which case a toast is shown and the drop is refused. Drops from containers
 * already inside this layout, or from any parent other than the group, are accepted without
 * change. After each drag ends it posts a task that adjusts padding. It also consumes all touches
 * and reports VISIBLE and GONE changes to a listener.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.ToastHelper;

import java.util.Locale;

public class SmartToolReorderLayout extends LinearLayout{

    private ExtendedWordListListener visibilityListener;
    private SmartToolDragListener dragListener;

    public SmartToolReorderLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        if(event == null) {
            return false;
        }

        Object localState = event.getLocalState();
        // Drags that do not carry a SmartToolWrapperLayout are accepted without any action.
        if(localState == null || !(localState instanceof SmartToolWrapperLayout)) {
            return true;
        }
        View draggingView = (View) event.getLocalState();
        ViewGroup draggingViewParent = (ViewGroup) draggingView.getParent();

        if(draggingView == null || draggingViewParent == null) {
            return true;
        }

        // The available box is looked up among this layout's descendants on every event.
        LinearLayout availableBox = findViewById(R.id.smart_toolbar_available_box);
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // An item whose container sits directly in this layout is already in this area, so
                // nothing moves.
                if(equals(draggingViewParent.getParent())) { // Dragged from inside this layout
                    return true;
                }

                if(draggingViewParent.getId() != R.id.smart_toolbar_group) {
                    return true;
                }

                Resources res = getResources();
                if(res == null) {
                    return true;
                }
                int minCount = res.getInteger(R.integer.smart_toolbar_min_count);

                // Always true after the check above, so the group count is always tested.
                if(draggingViewParent.getId() == R.id.smart_toolbar_group) {
                    int groupChildCount = ImeFeatures.countSmartToolbarChildren(draggingViewParent);
                    // At or below the minimum nothing moves: with a minimum of 3 and 3 items in
                    // the group, the toast shows and the drop is refused.
                    if (groupChildCount <= minCount) {
                        String str = getResources().getString(R.string.sp_smart_toolbar_minimum_limit_toast);
                        // The number formatted in the message is replaced by minCount in the
                        // default locale so the text matches the configured limit.
                        str = str.replace(String.format(Locale.getDefault(), "%d", 3), String.format(Locale.getDefault(), "%d", minCount));
                        ToastHelper.showToast(getContext(), str, Toast.LENGTH_SHORT);
                        return false;
                    }
                }

                ((ViewGroup) draggingViewParent).removeView(draggingView);
                if(availableBox == null) {
                    return false;
                }

                // Box children get weight 1 before the item is added, and the listener receives
                // the box's id.
                ImeFeatures.setSmartToolWeight(availableBox, 1);
                availableBox.addView(draggingView);
                if(dragListener != null) {
                    dragListener.onDragEnded(availableBox.getId());
                }

                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Posted so padding changes run after the drag dispatch finishes; getHandler needs
                // this view to be attached.
                getHandler().post(new ReorderPaddingTask(this, draggingView, availableBox));
                break;
            default:
                break;
        }
        return true;
    }

    public void setDragListener(SmartToolDragListener listener) {
        dragListener = listener;
    }

    public SmartToolReorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor installs the hover listener.
        setOnHoverListener(new ReorderHoverListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning true stops touches from reaching views behind this layout.
        return true; // EATS ALL TOUCH EVENTS
    }

    public SmartToolReorderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Activates a listener to respond to an extended candidate layout's visibility state
     * @param listener Listens for visibility changes
     */
    public void setListener(ExtendedWordListListener listener) {
        visibilityListener = listener;
    }

    /**
     * Sets the view visibility while notifying a visibility listener of the change
     *
     * @param visibility View.VISIBLE, View.INVISIBLE, or View.GONE
     */
    @Override
    public void setVisibility(int visibility) {
        // VISIBLE maps to onMoreRequested and GONE to onClosed; INVISIBLE notifies nothing.
        super.setVisibility(visibility);
        if (visibilityListener != null) {
            if (visibility == View.VISIBLE) {
                visibilityListener.onMoreRequested();
            } else if (visibility == View.GONE) {
                visibilityListener.onClosed();
            }
        }
    }

}
