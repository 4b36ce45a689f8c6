/*
 * A FrameLayout that the user drags sideways. On touch-down it records the press point and the
 * finger's offset from its left edge; once a move passes the touch slop, it follows the finger by
 * setting its x position. Touch state (touchActive, dragging, direction and the recorded raw
 * coordinates) is shared by onTouchEvent, dragTo and performClick, so once a drag starts the press
 * no longer counts as a click. On layout it sits at x 0 when it fits inside its parent; otherwise,
 * in left-to-right layouts, it is pinned to the end.
 */
package com.lge.ime.setting.userdictionary;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.LayoutDirection;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

public class FloatingActionButton extends FrameLayout {
    private ViewPropertyAnimator animator;
    private FabListener actionListener;
    private int parentWidthAtDown;
    private int direction;
    boolean expandOnClick;
    private int margin;
    private int grabOffset;
    private int lastRawX;
    private int touchSlop;
    private int downRawY;
    private int downRawX;
    private int widthAtDown;
    private boolean touchActive;
    private boolean dragging;
    ScaleAnimatorListener scaleListener;

    private class FabListener {
        public int getOffset() {
            throw null;
        }

        public void onRelease(int x) {
            throw null;
        }
    }

    protected FloatingActionButton() {
        super(null);
    }

    // Handle < 0 returned if direction is left, > 0 this direction is right. At start direction is always 0.
    private int resolveDirection(int x, int previousX) {
        // Example: x 140 after 120 gives dx 20 and returns 1; x 100 after 120 returns -1.
        int dx = x - previousX;
        int resolved = 0;
        if (dx < 0) {
            resolved = -1;
        } else if (dx > 0) {
            resolved = 1;
        } else {
            // With no horizontal change the previous direction is kept, so a purely vertical move
            // never flips it.
            resolved = direction;
        }

        //If the direction is still 0 then this is the first move after
        //down. Save it.
        if (direction == 0) direction = resolved;

        return resolved;
    }

    private boolean isWithinParent(int goalX) {
        int curWidth = getMeasuredWidth();
        //Check if the new position is not less than 0, and that the right side, which is the
        //left side plus the width, stays inside the parent.
        if (goalX < 0) return false;
        // Example: in a parent 1080 wide, a view 168 wide fits at goalX 900 (right edge 1068) but
        // not at 913 (1081). With no parent the width is 0.
        return goalX + curWidth <= getParentWidth();
    }

    private void animateScaleIn() {
        ViewPropertyAnimator animation = animate();

        if (animation == null) return;

        // withLayer renders on a hardware layer while the animation runs. The scale returns to 1
        // over 150 ms, and scaleListener gets the animator callbacks.
        ViewPropertyAnimator layer = animation.withLayer();

        if (layer == null) return;

        layer
            .scaleX(1)
            .scaleY(1)
            .setDuration(150)
            .setListener(scaleListener);
    }

    private boolean isRtl() {
        Resources res = getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null) {
                if (config.getLayoutDirection() == LayoutDirection.RTL) {
                    return true;
                }
            }
        }
        return false;
    }

    //Places the button at the right side of the parent, inset by the margin.
    private void alignToEnd() {
        int width = getMeasuredWidth();
        // Example: parent 1080, margin 24 and width 168 give x 888.
        setX(getParentWidth() - margin - width);
    }

    private int getParentWidth() {
        View parent = (View) getParent();
        if (parent == null) return 0;
        return parent.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (actionListener != null) {
            actionListener.getOffset();
            throw null;
        }

        if (isWithinParent(0)) {
            setX(0);
        } else {
            if (!isRtl()) {
                alignToEnd();
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e == null) return false;
        int positionX = (int)e.getRawX() - grabOffset;
        switch (e.getAction()) {
            case MotionEvent.ACTION_CANCEL: {
                handleRelease(positionX);
                break;
            }
            case MotionEvent.ACTION_UP: {
                handleRelease(positionX);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                beginDrag(e);
                resetTouchState();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchActive) {
                    // Moves are ignored until an ACTION_DOWN has set touchActive; a running
                    // animator is cancelled before the button moves.
                    cancelAnimation();
                } else {
                    break;
                }

                if (!dragging) {
                    //Movement within the touch slop does not start a drag yet; consume the event.
                    if (!isDragBeyondSlop(e)) return true;

                    //Initiate move
                    beginDrag(e);
                    // Re-anchoring at the current point makes grabOffset equal rawX minus getX(),
                    // so this setX keeps the button where it is instead of jumping by the slop
                    // distance.
                    setX((int) e.getRawX() - grabOffset);
                    dragging = true;
                    break;
                }

                dragTo(e, positionX);
                break;
            }

        }

        return super.onTouchEvent(e);
    }

    @Override
    public boolean performClick() {
        // A click counts only when no drag is active and no direction was recorded since
        // touch-down; otherwise it is consumed. With expandOnClick set, the click scales the
        // button back to full size instead of running the click listener.
        if (!dragging && direction == 0) {
            if (expandOnClick) {
                animateScaleIn();
                return true;
            }
            return super.performClick();
        }
        return true;
    }

    private void resetTouchState() {
        touchActive = true;
        dragging = false;
        direction = 0;
    }

    private void handleRelease(int positionX) {
        if (actionListener != null) {
            performClick();
            actionListener.onRelease(positionX);
            throw null;
        }
    }

    private boolean isDragBeyondSlop(MotionEvent e) {
        if (e == null) return false;
        int x = (int)e.getRawX();
        int y = (int)e.getRawY();
        int diffX = Math.abs(x - downRawX);
        int diffY = Math.abs(y - downRawY);
        boolean result = false;

        // Example: down at x 100 with touchSlop 8: x 109 gives diffX 9 and starts the drag, x 108
        // does not. Either axis alone is enough.
        if (diffX > touchSlop || diffY > touchSlop) {
            result = true;
        }
        return result;
    }

    private void dragTo(MotionEvent e, int positionX) {
        if (e == null) return;
        //When the horizontal direction changes, the drag restarts from the current point.
        int newDirection = resolveDirection((int)e.getRawX(), lastRawX);
        // A reversal clears dragging, so the next move must pass the slop check again, now
        // measured from this point.
        if (newDirection != direction) {
            direction = newDirection;
            dragging = false;
            beginDrag(e);
        }
        lastRawX = (int)e.getRawX();
        setX(positionX);
    }

    private void beginDrag(MotionEvent e) {
        if (e == null) return;
        parentWidthAtDown = getParentWidth();
        widthAtDown = getMeasuredWidth();
        downRawX = (int) e.getRawX();
        lastRawX = downRawX;
        downRawY = (int) e.getRawY();
        // grabOffset is the finger's distance from the left edge: pressing at raw x 500 on a
        // button at x 440 gives 60, so later positions are raw x minus 60.
        grabOffset = (int) (downRawX - getX());
    }

    private void cancelAnimation() {
        if (animator != null) animator.cancel();
    }


}
