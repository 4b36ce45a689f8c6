/*
 * Animates a view's bottom margin over 300 ms on a decelerating curve by reposting itself on the
 * view's queue every 35 ms, then posts endAction once the curve reaches 1. The offset is added to
 * the margin captured at construction, so targetBottomMargin acts as a change rather than an
 * absolute margin.
 */
package com.lge.ime.humaninterface.inputview;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class DockAnimator implements Runnable {
    private final Runnable endAction;
    private final Interpolator interpolator;
    private final View view;
    /**
     * Read once in the constructor, so a margin change made before start() is not seen; the cast
     * needs MarginLayoutParams and throws ClassCastException for other params.
     */
    private final int baseBottomMargin;
    private final int targetBottomMargin;
    private long startTime = 0;

    public DockAnimator(View view, int targetBottomMargin, Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
        interpolator = new DecelerateInterpolator();

        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            baseBottomMargin = ((ViewGroup.MarginLayoutParams) params).bottomMargin;
        } else {
            baseBottomMargin = 0;
        }

        this.targetBottomMargin = targetBottomMargin;
    }

    public void start() {
        if (view != null) {
            view.post(this);
            // post only queues run(), so when start() is called on the view's thread, startTime is
            // set before the first frame reads it.
            startTime = SystemClock.uptimeMillis();
        } else {
            Log.e("DockAnimator", "can't start animation because docking view is null.");
        }
    }

    @Override
    public void run() {
        if (view == null) {
            return;
        }

        long dt = SystemClock.uptimeMillis() - startTime;
        // Elapsed time is clamped to [0, 1] of the 300 ms span; for example, at 150 ms the input
        // is 0.5, the default decelerate curve gives 1 - 0.5² = 0.75, and a target of 100 adds 75
        // to the base.
        float r = interpolator.getInterpolation(Math.min(1.0f, dt / 300.0f));

        // update bottom-margin
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin  = baseBottomMargin + (int)(targetBottomMargin * r);
        view.setLayoutParams(layoutParams);

        // From 300 ms on, the clamped input is 1 and so is r, which ends the loop and posts
        // endAction exactly once.
        if (r >= 1.0f) {
            view.post(endAction);
        } else {
            view.postDelayed(this, 35);
        }
    }
}
