/*
 * Wraps one smart toolbar item, an image then a text, and acts as a drag target: when another
 * wrapper's drag enters this one, the dragged item moves to this wrapper's index in this wrapper's
 * container, within the toolbar group, within the available box, or between them. Cross-container
 * moves respect the group's minimum and maximum counts; a refused move records a ToastState, and
 * the message is shown only when the drop lands on this wrapper, after which the state is cleared.
 * Adjacent moves within one container slide the displaced neighbour with a translate animation.
 * Gaining accessibility focus posts a runnable that announces the item.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.ToastHelper;

import java.util.Locale;

/**
 * Smart toolbar item wrapper supporting drag reordering and accessibility announcements.
 */
public class SmartToolWrapperLayout extends LinearLayout {

    /**
     * Which limit message, if any, is pending for the next drop on this wrapper.
     */
    private enum ToastState {
        NO_NEED_TOAST,
        NEED_TOAST_MINIMUM,
        NEED_TOAST_MAXIMUM
    }

    /**
     * Set by moveChild, consumed on ACTION_DROP, and reset on ACTION_DRAG_ENDED so a refused move
     * does not carry over to the next drag.
     */
    private ToastState toastState = ToastState.NO_NEED_TOAST;

    private final Runnable accessibilityUpdater;

    /**
     * Initializes the SmartToolWrapperLayout with default accessibility announcer.
     */
    public SmartToolWrapperLayout(Context context) {
        super(context);
        accessibilityUpdater = new SmartToolDescriptionRunnable(this);
    }

    /**
     * Initializes the SmartToolWrapperLayout with default accessibility announcer.
     */
    public SmartToolWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        accessibilityUpdater = new SmartToolDescriptionRunnable(this);
    }

    /**
     * Initializes the SmartToolWrapperLayout with default accessibility announcer.
     */
    public SmartToolWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        accessibilityUpdater = new SmartToolDescriptionRunnable(this);
    }

    /**
     * Returns whether the item moved; onDragEvent hands this back for ACTION_DRAG_ENTERED. With no
     * resources it returns true without moving anything.
     */
    private boolean moveChild(ViewGroup from, ViewGroup to, LinearLayout item) {
        Resources res = getResources();
        if(res == null) {
            return true;
        }
        int maxCount = ImeFeatures.getSmartToolbarMaxCount(getContext());
        int minCount = res.getInteger(R.integer.smart_toolbar_min_count);
        // - Available box to group: It is possible to move if it is below the maximum.
        // - Group to group: It needs to be moved immediately.
        // - Group to available box: It is possible to move if it is larger than the minimum.

        int fromIndex = from.indexOfChild(item);
        int toIndex;

        if(from.equals(to)) {
            // Within one container the item takes this wrapper's own index.
            toIndex = from.indexOfChild(this);
        } else {
            if(from.getId() == R.id.smart_toolbar_group) {
                int groupChildCount = ImeFeatures.countSmartToolbarChildren(from);
                // Taking from the group at or below the minimum is refused: with minimum 3 and 3
                // items, nothing moves.
                if(groupChildCount <= minCount) {
                    toastState = ToastState.NEED_TOAST_MINIMUM;
                    return false;
                }
            } else if (from.getId() == R.id.smart_toolbar_available_box) {
                // Moving from the box counts the target group; at the maximum the move is refused.
                int groupChildCount = ImeFeatures.countSmartToolbarChildren(to);
                if(groupChildCount >= maxCount) {
                    toastState = ToastState.NEED_TOAST_MAXIMUM;
                    return false;
                }
            }

            toIndex = to.indexOfChild(this);
        }

        // Entering itself gives the same container and index, so nothing moves.
        if((from.getId() == to.getId()) && (fromIndex == toIndex)) {
            return false; // ignore self event
        }

        // -1 means the item or this wrapper is not a direct child of the expected container.
        if((fromIndex == -1) || (toIndex == -1)) {
            return false;
        }

        View child = from.getChildAt(fromIndex);
        // Removing before inserting shifts later indices: in [A,B,C,D], dragging B over C removes
        // B to get [A,C,D], then inserts at 2 giving [A,C,B,D]; dragging C over B gives [A,C,B,D]
        // too.
        from.removeView(child);

        LayoutParams lp = (LayoutParams) child.getLayoutParams();

        if(to.getId() == R.id.smart_toolbar_group) {
            // After removal, if the box still holds the maximum count and its first child has
            // weight 1, the box's weights are set to 0; the item itself gets weight 1 in the
            // group.
            if((from.getId() == R.id.smart_toolbar_available_box) && (from.getChildCount() == ImeFeatures.getSmartToolbarMaxCount(getContext())) && (((LayoutParams) from.getChildAt(0).getLayoutParams()).weight == 1.0f)) {
                ImeFeatures.setSmartToolWeight(from, 0);
            }
            lp.weight = 1.0f;
        } else if(to.getId() == R.id.smart_toolbar_available_box) {
            // Every box child gets weight 1 once an item arrives there.
            ImeFeatures.setSmartToolWeight(to, 1);
        }

        child.setLayoutParams(lp);
        to.addView(child, toIndex);

        // The moved item stays hidden while the drag shadow shows it.
        child.setVisibility(View.INVISIBLE);

        // Example: moving from index 1 to 2 in one container is a distance of 1 and animates; a
        // jump of 2 or a cross-container move does not.
        int movedDistance = Math.abs(toIndex - fromIndex);
        // Only adjacent moves within one container animate.
        if(from.equals(to) && (movedDistance == 1)) {
            animateSlide(toIndex, fromIndex, item, to);
        }

        return true;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {

        if (event != null && event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {

            // Handler potentially will be deallocated when accessibility event dispatched.
            if (getHandler() == null) {
                return super.dispatchPopulateAccessibilityEvent(event);
            }
            getHandler().post(accessibilityUpdater);
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * Gets the first child in the container
     * @return The ImageView contained
     */
    public ImageView getImageView() {
        // Null when the first child is absent or not an ImageView.
        View childView = getChildAt(0);
        if (childView instanceof ImageView) {
            return ((ImageView) childView);
        }
        return null;
    }

    /**
     * Gets the second child in the container
     * @return The Textview contained
     */
    public TextView getTextView() {
        // Null when the second child is absent or not a TextView.
        View childView = getChildAt(1);
        if (childView instanceof TextView) {
            return ((TextView) childView);
        }
        return null;
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        if(event == null) {
            return false;
        }

        Object draggingEventData = event.getLocalState();
        // Drags not carrying a wrapper are accepted without action.
        if((draggingEventData == null) || !(draggingEventData instanceof SmartToolWrapperLayout)) {
            return true;
        }

        LinearLayout draggingView = (LinearLayout) event.getLocalState();
        ViewGroup draggingViewParent = (ViewGroup) draggingView.getParent();
        ViewGroup myViewParent = (ViewGroup) getParent();

        if((draggingView == null) || (draggingViewParent == null) || (myViewParent == null)) {
            return true;
        }

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                // Only for moves within one container is the dragged item hidden here; moveChild
                // hides it after any move.
                if(draggingViewParent.equals(myViewParent)) {
                    draggingView.setVisibility(INVISIBLE);
                }
                boolean moved = moveChild(draggingViewParent, myViewParent, draggingView);
                invalidate();
                return moved;
            case DragEvent.ACTION_DRAG_EXITED:
                invalidate();
                // Leaving a wrapper other than the dragged one makes it visible again; the dragged
                // wrapper itself becomes GONE.
                if(!equals(draggingView)) {
                    setVisibility(VISIBLE);
                } else{
                    setVisibility(GONE);
                }
                break;
            // Falling through to return true keeps this wrapper receiving the rest of the drag's
            // events.
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                toastState = ToastState.NO_NEED_TOAST;
                break;
            case DragEvent.ACTION_DROP:
                Resources res = getResources();
                boolean isToastShown = false;
                if(res != null) {
                    // Each message has its formatted number replaced by the configured limit in
                    // the default locale before showing.
                    if(toastState == ToastState.NEED_TOAST_MINIMUM) {
                        int minCount = res.getInteger(R.integer.smart_toolbar_min_count);
                        String str = res.getString(R.string.sp_smart_toolbar_minimum_limit_toast);
                        str = str.replace(String.format(Locale.getDefault(), "%d", 3), String.format(Locale.getDefault(), "%d", minCount));
                        ToastHelper.showToast(getContext(), str, Toast.LENGTH_SHORT);
                        isToastShown = true;
                    } else if(toastState == ToastState.NEED_TOAST_MAXIMUM) {
                        int maxCount = ImeFeatures.getSmartToolbarMaxCount(getContext());
                        String str = res.getString(R.string.sp_smart_toolbar_maximum_limit_toast);
                        str = str.replace(String.format(Locale.getDefault(), "%d", 6), String.format(Locale.getDefault(), "%d", maxCount));
                        ToastHelper.showToast(getContext(), str, Toast.LENGTH_SHORT);
                        isToastShown = true;
                    }
                }
                // State is cleared before returning; false marks the drop as not accepted when a
                // limit toast was shown.
                toastState = ToastState.NO_NEED_TOAST;
                if(isToastShown) {
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Slides the displaced neighbour into its new slot, starting one item width away on the side
     * it came from. Example: after B moves from 1 to 2 in [A,C,B,D], the child at index 1 is C,
     * toIndex is greater, so C starts one width to the right and slides left over 300 ms after a
     * 100 ms delay.
     */
    private void animateSlide(int toIndex, int fromIndex, View item, ViewGroup to) {
        int fromXType;
        if(toIndex > fromIndex) {
            fromXType = item.getWidth();
        } else {
            fromXType = -item.getWidth();
        }

        Animation animation = new TranslateAnimation(fromXType, 0, 0, 0);
        animation.setDuration(300);
        animation.setStartOffset(100);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        animation.setInterpolator(interpolator);

        // Null when fromIndex is past the container's last child.
        View view = to.getChildAt(fromIndex);
        if(view == null) {
            return;
        }
        // Clearing first cancels a slide still running, so rapid moves restart cleanly.
        view.clearAnimation();
        view.startAnimation(animation);
    }

}
