/*
 * Drives the animation through a SplitKeyboardAnimationView added to the container. One progress
 * value is shared by all the steps. updateDistance sets it from finger travel during a pinch.
 * startAnimation then schedules run, which moves it toward 1 or 0 on a self-posting frame loop and
 * posts onFinish after finishDelay at the end. Once finishAnimation removes the view, run,
 * startAnimation and updateDistance do nothing.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.lge.ime.R;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;

/**
 * Animates the transition between the whole and the split {@code Keyboard} layout.
 */
public class SplitKeyboardAnimator
        implements  Runnable {
    private final Runnable onFinish;
    private SplitKeyboardAnimationView animationView;
    private long startTime;
    private int frameDelay = 0;
    private final Context context;
    private int finishDelay = 10;

    /**
     * Taken from the end keyboard; progress is 1 - currentDistance / splitDistance, so 1 pairs
     * with distance 0 and 0 with the full distance.
     */
    private final float splitDistance;
    private float progress;
    private float currentDistance;
    private boolean splitIn;
    private ViewGroup container;

    public SplitKeyboardAnimator(Context context, ViewGroup container, Keyboard start,
                                 Keyboard end, boolean intoSplit, Runnable onFinish,
                                 ShiftStatus shiftStatus) {
        startTime = 0;
        splitIn = intoSplit;

        Keyboard splitKeyboard;
        Keyboard wholeKeyboard;

        // Going into split starts at progress 1 and distance 0; leaving split starts at progress 0
        // and the full distance.
        if (splitIn) {
            progress = 1;
            wholeKeyboard = start;
            splitKeyboard = end;
        } else {
            progress = 0;
            wholeKeyboard = end;
            splitKeyboard = start;
        }
        splitDistance = end.getSplitDistance();

        currentDistance = splitIn ? 0 : splitDistance;
        this.container = container;
        // The cast throws unless the container's layout params are MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) this.container.getLayoutParams();
        int keyboardBottomMargin = layoutParams.bottomMargin;

        // Both branches pass the keyboards in start-then-end order.
        if (splitIn) {
            animationView = new SplitKeyboardAnimationView(context
                    , wholeKeyboard, splitKeyboard, keyboardBottomMargin
                    , progress, splitIn, shiftStatus, this.container);
        } else {
            animationView = new SplitKeyboardAnimationView(context
                    , splitKeyboard, wholeKeyboard, keyboardBottomMargin
                    , progress, splitIn, shiftStatus, this.container);
        }

        this.container.addView(animationView);

        this.onFinish = onFinish;
        this.context = context;

        Resources resources = null;
        if(this.context != null) {
            resources = this.context.getResources();
        }
        if(resources != null ) {
            finishDelay = resources.getInteger(R.integer.split_keyboard_finish_delay);
        }
    }

    public void finishAnimation() {
        if( container != null) {
            // Schedules onFinish even if the animation never ran.
            container.postDelayed(onFinish, finishDelay);

            if (animationView != null) {
                container.removeView(animationView);
                animationView.setVisibility(View.GONE);
                animationView = null;
            }
        }
    }


    @Override
    public void run() {
        if (animationView == null) {
            return;
        }

        int timeElapsed = (int) (System.currentTimeMillis() - startTime);

        // A full sweep takes 400 ms, and the linear position x is eased to 1 - (1 - x)^2. Example:
        // heading to 1 from 0, after 100 ms x = 0.25 and the view gets 0.4375.
        float timePercent = timeElapsed / 400f;
        float interpolationFactor = splitIn
                ? Math.min(1, progress + timePercent)
                : Math.max(0, progress - timePercent);
        interpolationFactor = 1 - interpolationFactor;
        interpolationFactor = 1 - interpolationFactor * interpolationFactor;

        animationView.setProgress(interpolationFactor);

        // Still going, so keep scheduling this task.
        if (interpolationFactor > 0 && interpolationFactor < 1) {
            // The frame delay grows by 1 ms per frame up to 20 ms and resets when the animation
            // ends.
            if(frameDelay < 20) {
                frameDelay++;
            }
            animationView.postDelayed(this, frameDelay);
        } else {
            animationView.postDelayed(onFinish, finishDelay);
            frameDelay = 0;
        }
    }

    public void startAnimation(boolean intoSplit) {
        if (animationView == null) {
            return;
        }
        splitIn = intoSplit;
        startTime = System.currentTimeMillis();
        animationView.post(this);
        // Inverts the ease, 1 - sqrt(1 - p), so frames resume from the displayed progress: 0.75
        // becomes 0.5.
        progress = 1 - (float) Math.pow(1 - progress, 0.5);
    }

    public void updateDistance(float distance, boolean intoSplit) {
        if (animationView == null) {
            return;
        }
        // IN shrinks the distance toward 0, and anything else grows it toward splitDistance.
        // Example: with splitDistance 200 and distance 0, an OUT move of 50 gives 50 and progress
        // 0.75.
        if (intoSplit) {
            currentDistance -= distance;
            currentDistance = Math.max(currentDistance, 0); // Keep distance >= 0.
        } else {
            currentDistance += distance;
            currentDistance =
                    Math.min(currentDistance, splitDistance); // Keep currentDistance <= splitDistance.
        }
        progress = 1 - (currentDistance / splitDistance);
        animationView.setProgress(progress);
    }
}
