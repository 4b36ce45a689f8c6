/*
 * Interprets touch gestures on the keyboard: vertical flings become word-list swipes, horizontal
 * flings toggle one-handed mode, and pinches are forwarded to a PinchListener. Swipe thresholds
 * are static, loaded once from resources and shared by all instances, with distances and
 * velocities converted to pixels using the display's xdpi or ydpi. onDown resets and onScroll
 * accumulates the path length of the current gesture, which onFling's checks compare against the
 * straight-line displacement, so the detector must deliver these callbacks in its usual order.
 * onScaleBegin lets a pinch proceed only where split is allowed for the current input mode, and
 * scaling stays set from onScale until onScaleEnd.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.humaninterface.inputview.wordlist.WordListManager;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.display.ScreenSize;
import com.lge.ime.util.nullcheck.DebugAssert;

class KeyboardGestureListener extends GestureDetector.SimpleOnGestureListener implements
        ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Static, so thresholds load once for all instances. Until then every threshold stays -1, and
     * isSwipeValid rejects any speed of 0 or more because it exceeds a maxInsVelocity of -1.
     */
    static private boolean configLoaded = false;
    static private long swipeMinDuration = -1;
    static private long swipeMaxDuration = -1;
    static private float minInsVelocity = -1.0f;
    static private float maxInsVelocity = -1.0f;
    static private float horMinDistance = -1.0f;
    static private float horMaxDistance = -1.0f;
    static private float verMinDistance = -1.0f;
    static private float verMaxDistance = -1.0f;
    static private float minAccDistance = -1.0f;
    static private float maxAccDistance = -1.0f;
    static private float accVsDisplacement = -1.0f;
    static private float verVsHorFraction = -1.0f;
    static private int minPinchDistance = -1;
    static private int touchIgnoreHeight = -1;

    private final Context context;
    private final InputViewContext keyboardState;
    /**
     * Set by onScale and cleared by onScaleEnd; exposed through isScaling.
     */
    private boolean scaling = false;

    /**
     * Path length in pixels of the gesture since its last onDown.
     */
    private float scrollDistance;

    private PinchListener pinchListener;

    KeyboardGestureListener(final Context context, final InputViewContext keyboardState,
            final PinchListener pinchListener) {
        final DisplayInfo displayInfo;

        this.context = context;
        this.keyboardState = keyboardState;
        displayInfo = DisplayInfo.getInstance(context);

        // Without DisplayInfo the thresholds stay unloaded for now, and a later instance may load
        // them.
        if (displayInfo != null) {
            loadConfig(displayInfo.getResources(), displayInfo.getMetrics());
        }

        this.pinchListener = pinchListener;
    }

    private void loadConfig(final Resources res, final DisplayMetrics dm) {
        // configLoaded is set only after a successful load, so missing resources or metrics leave
        // a retry for the next construction.
        if (!configLoaded && !DebugAssert.checkNull(res) && !DebugAssert.checkNull(dm)) {
            minPinchDistance = res.getDimensionPixelSize(R.dimen.min_pinch_detection_distance);

            // Base and pbase of 1 make getFraction return the plain fraction, for example 0.5 for
            // a value of 50%.
            verVsHorFraction = res.getFraction(
                    R.fraction.config_swipe_vertical_versus_horizontal_fraction, 1, 1);

            swipeMinDuration = (long) res
                    .getInteger(R.integer.config_swipe_gesture_threshold_min_duration);
            swipeMaxDuration = (long) res
                    .getInteger(R.integer.config_swipe_gesture_threshold_max_duration);
            // Horizontal values and velocities convert with xdpi, vertical distances with ydpi.
            // The accumulated-path limits also use xdpi.
            minInsVelocity = ScreenSize.toPixels(dm.xdpi, res
                    .getString(R.string.config_swipe_gesture_threshold_min_ins_velocity));
            maxInsVelocity = ScreenSize.toPixels(dm.xdpi, res
                    .getString(R.string.config_swipe_gesture_threshold_max_ins_velocity));
            horMinDistance = ScreenSize.toPixels(dm.xdpi, res
                    .getString(R.string.config_swipe_gesture_threshold_hor_min_distance));
            horMaxDistance = ScreenSize.toPixels(dm.xdpi, res
                    .getString(R.string.config_swipe_gesture_threshold_hor_max_distance));
            verMinDistance = ScreenSize.toPixels(dm.ydpi, res
                    .getString(R.string.config_swipe_gesture_threshold_ver_min_distance));
            verMaxDistance = ScreenSize.toPixels(dm.ydpi, res
                    .getString(R.string.config_swipe_gesture_threshold_ver_max_distance));
            minAccDistance = ScreenSize.toPixels(dm.xdpi, res
                    .getString(R.string.config_swipe_gesture_threshold_min_acc_distance));
            maxAccDistance = ScreenSize.toPixels(dm.xdpi, res
                    .getString(R.string.config_swipe_gesture_threshold_max_acc_distance));
            accVsDisplacement = res.getFraction(
                    R.fraction.config_swipe_gesture_threshold_acc_vs_displacement, 1, 1);
            touchIgnoreHeight = res.getDimensionPixelSize(R.dimen.touch_ignore_area_height);

            configLoaded = true;
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Resets the accumulated path so each gesture is measured on its own.
        scrollDistance = 0;
        return super.onDown(event);
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float initialSpeedX,
            float initialSpeedY) {
        final float horSpeed;
        final float verSpeed;
        final InputMode mode;
        final KeyboardLayoutManager layoutMngr;

        boolean handled = false;

        if (DebugAssert.checkNull(this.keyboardState)) {
            return false;
        }

        if (DebugAssert.checkNull(downEvent) || DebugAssert.checkNull(upEvent)) {
            return false;
        }

        // Flings that start in the portrait bottom strip are not treated as swipes.
        if (isInIgnoredArea(downEvent)) {
            return false;
        }

        layoutMngr = KeyboardLayoutManager.getInstance(this.context, this.keyboardState);
        horSpeed = Math.abs(initialSpeedX);
        verSpeed = Math.abs(initialSpeedY);

        // Duration is the up event's time minus the gesture's down time, and displacement is
        // measured only along the chosen axis.
        if (isVerticalSwipe(horSpeed, verSpeed)) {
            if (isSwipeValid(true, verSpeed, Math.abs(upEvent.getEventTime()
                    - upEvent.getDownTime()), Math.abs(upEvent.getY() - downEvent.getY()))) {
                final WordListManager wordListMgr;

                mode = this.keyboardState.getInputMode();

                // Only an upward swipe is handled
                if (!(initialSpeedY < 0)) {
                    // A negative Y speed is an upward fling in screen coordinates.
                    return false;
                }

                wordListMgr = this.keyboardState.getWordListManager();

                // Not handled when the word list is absent or has zero height, or when its swipe
                // threshold is not exceeded. Otherwise the down position's x is passed on.
                if (DebugAssert.checkNull(wordListMgr) || wordListMgr.getWordListHeight() == 0) {
                    return false;
                } else if (wordListMgr.isSwipeThresholdExceeded()) {
                    wordListMgr.handleSwipe(downEvent.getX());
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (isSwipeValid(false, horSpeed, Math.abs(upEvent.getEventTime()
                - upEvent.getDownTime()), Math.abs(upEvent.getX() - downEvent.getX()))) {
            mode = this.keyboardState.getInputMode();

            // A negative X speed is a leftward fling, which passes true to toggleOneHandMode. The
            // fling is handled only where one-handed mode is available for the current input mode.
            if (layoutMngr != null && layoutMngr.isOneHandedAvailable(mode)) {
                layoutMngr.toggleOneHandMode(initialSpeedX < 0);
            } else {
                return false;
            }
        } else {
            return false;
        }
        // Reached only through the two branches that acted on the fling.
        handled = true;

        return handled;
    }

    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
        final float spanX;
        final float previousSpanX;
        final float delta;
        final KeyboardLayoutManager layoutMngr;

        // Only the horizontal span is used. Spans 300 then 320 give PINCH_ACTION_OUT with delta
        // 20; an unchanged span counts as PINCH_ACTION_IN with delta 0.
        layoutMngr = KeyboardLayoutManager.getInstance(this.context, this.keyboardState);

        if (layoutMngr != null && this.pinchListener != null) {
            boolean handled = false;
            spanX = detector.getCurrentSpanX();
            previousSpanX = detector.getPreviousSpanX();
            delta = Math.abs(spanX - previousSpanX);

            if (spanX > previousSpanX) {
                handled = this.pinchListener
                        .onPinch(PinchListener.PinchAction.PINCH_ACTION_OUT, delta);
            } else {
                handled = this.pinchListener
                        .onPinch(PinchListener.PinchAction.PINCH_ACTION_IN, delta);
            }
            // Scaling is marked even when the listener did not handle the pinch.
            scaling = true;
            return handled;
        }

        return false;
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        final KeyboardLayoutManager layoutMngr;
        final InputMode mode;

        // Returning false tells ScaleGestureDetector not to continue the gesture, so onScale runs
        // only where split is allowed for the current mode.
        if (DebugAssert.checkNull(this.keyboardState)) {
            return false;
        }

        layoutMngr = KeyboardLayoutManager.getInstance(this.context, this.keyboardState);
        mode = this.keyboardState.getInputMode();

        if (layoutMngr != null && layoutMngr.isSplitAllowed(mode)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (this.pinchListener != null) {
            // The end of a pinch is reported with a delta of 0.
            this.pinchListener.onPinch(
                    PinchListener.PinchAction.PINCH_ACTION_END, 0);
        }
        this.scaling = false;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent endEvent,
            final float distanceX, final float distanceY) {

        // Adds the Euclidean length of each step: distanceX 3 and distanceY 4 add 5.
        scrollDistance += Math.sqrt((distanceX * distanceX) + (distanceY * distanceY));

        return super.onScroll(downEvent, endEvent, distanceX, distanceY);
    }

    /**
     * All five checks must pass. The speed must lie within the velocity limits, the duration must
     * exceed the minimum and be at most the maximum, and the displacement must fall inside the
     * axis's distance range. The accumulated path must lie within its own range, and the path
     * times accVsDisplacement must not exceed the displacement. For example, with a factor of 0.5,
     * a 200 px path against a 90 px displacement gives 100 > 90, and the swipe is rejected as too
     * winding.
     */
    private boolean isSwipeValid(final boolean verticalGesture,
            final float intialSpeed, final long duration, final float displacement) {
        final float minDecDistance;
        final float maxDecDistance;

        if ((minInsVelocity > intialSpeed) || (intialSpeed > maxInsVelocity)) {
            return false;
        }

        if (swipeMinDuration < duration && duration <= swipeMaxDuration) {
            minDecDistance = verticalGesture ? verMinDistance : horMinDistance;
            maxDecDistance = verticalGesture ? verMaxDistance : horMaxDistance;
        } else {
            return false;
        }

        if ((minDecDistance > displacement) || (displacement > maxDecDistance)) {
            return false;
        }

        // The path counts movement on both axes, even for a vertical swipe.
        if ((minAccDistance > scrollDistance) || (scrollDistance > maxAccDistance)) {
            return false;
        }

        if (scrollDistance * accVsDisplacement > displacement) {
            return false;
        }

        return true;
    }

    private boolean isVerticalSwipe(final float horizontalSpeed, final float verticalSpeed) {
        // With a fraction of 0.5 and a vertical speed of 1000, a horizontal speed of 400 counts as
        // vertical (500 > 400), while 600 does not.
        return (verticalSpeed * verVsHorFraction) > horizontalSpeed;
    }

    private boolean isInIgnoredArea(final MotionEvent downEvent) {
        final DisplayInfo displayInfo;
        final DisplayMetrics dm;

        if (DebugAssert.checkNull(downEvent)) {
            return true;
        }

        displayInfo = DisplayInfo.getInstance(this.context);
        // Only portrait has an ignored strip; in other orientations nothing is ignored.
        if (displayInfo.getOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }

        dm = displayInfo.getMetrics();
        if (DebugAssert.checkNull(dm)) {
            return true;
        }

        // Raw screen Y is used: with heightPixels 2000 and touchIgnoreHeight 100, downs below y
        // 1900 are ignored.
        return (downEvent.getRawY() > dm.heightPixels - touchIgnoreHeight);
    }

    protected boolean isScaling() {
        return this.scaling;
    }
}
