/*
 * Holds the list of ButtonItemView children that subclasses fill, and can start or stop a small
 * back-and-forth rotation on them. CombinationView starts it when a drag begins and clears it when
 * the drag ends.
 */
package com.lge.ime.setting.dragndrop;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.List;

/**
 * Container of ButtonItemViews. This class is able to make its children
 * wiggle with use of the Android animation.
 */

public abstract class ButtonItemContainer {
    protected final List<ButtonItemView> items = new ArrayList<>();

    public void clearAnimations() {
        for (ButtonItemView item : items) {
            item.clearAnimation();
        }
    }

    public void startWiggle() {
        if (DebugAssert.checkNull(items)) {
            return;
        }

        // Rotates between -1 and +1 degrees about the view's center and reverses every 100 ms
        // without end. One Animation instance is shared by all items, so they move in step.
        final Animation ani = new RotateAnimation(-1f, 1f,
                                                  Animation.RELATIVE_TO_SELF,
                                                  .5f,
                                                  Animation.RELATIVE_TO_SELF,
                                                  .5f);
        ani.setRepeatMode(Animation.REVERSE);
        ani.setRepeatCount(Animation.INFINITE);
        ani.setDuration(100);
        ani.setInterpolator(new AccelerateDecelerateInterpolator());

        for (ButtonItemView item : items) {
            // Items that cannot be dragged stay still, and so does the item currently being
            // dragged.
            if (item.isMovable() && !item.isMoving()) {
                item.startAnimation(ani);
            }
        }
    }

}
