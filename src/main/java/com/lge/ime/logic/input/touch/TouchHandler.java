package com.lge.ime.logic.input.touch;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for touch events
 */
public class TouchHandler extends Handler {

    /** used internally */
    private static final int MESSAGE_SHOW_POPUP = 1;
    /** used internally */
    private static final int MESSAGE_MOVE_CURSOR = 2;
    /** used internally */
    private static final int MESSAGE_LONG_PRESS = 6;

    /** Delay of the task posted by {@link #postMoveTask(Runnable)}. */
    private int moveDelay = 300;

    /** Whether sending of move events is allowed */
    private boolean enabled = true;

    /** Delay before the first run of a LONG_PRESS task */
    private int longPressTimeout = 300;

    /** Interval between repeated runs of a LONG_PRESS task */
    private int repeatInterval = 15;

    /**
     * Bound to the Looper of the constructing thread, so every posted task runs on that thread.
     */
    public TouchHandler() {
        super();
    }

    /**
     * Queue in a task delayed by the move delay, replacing any pending one.
     * 
     * @param r
     *            task to run after the delay.
     * 
     */
    void postMoveTask(final Runnable r) {
        // While disabled, move tasks are dropped, not deferred.
        if (!enabled)
            return;
        Message msg = Message.obtain();
        msg.what = MESSAGE_MOVE_CURSOR;
        msg.obj = r;
        // Cancelled before sending so that only the new task stays pending.
        cancelMoveTask();
        sendMessageDelayed(msg, moveDelay);
    }

    /**
     * Posts a runnable that is repeated while the key is held. It first runs
     * after the long press timeout and then repeats with the repeat interval.
     * 
     * @param r
     *            The runnable to be posted.
     */
    void postLongPress(final Runnable r) {
        // Not gated by enabled, and it does not replace a pending repeat task.
        sendMessageDelayed(obtainMessage(MESSAGE_LONG_PRESS, r),
                longPressTimeout);
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
        case MESSAGE_LONG_PRESS:
            if (msg.obj instanceof Runnable) {
                final Runnable r = (Runnable) msg.obj;
                r.run();
                // Reschedules itself after each run. Example: timeout 300 and interval 15 give
                // runs at about 300, 315 and 330 ms until cancelRepeating.
                sendMessageDelayed(obtainMessage(MESSAGE_LONG_PRESS, r),
                        repeatInterval);
            }
            break;
        case MESSAGE_SHOW_POPUP:
        case MESSAGE_MOVE_CURSOR:
            if (msg.obj instanceof Runnable)
                ((Runnable) msg.obj).run();
            break;
        default:
            break;
        }
    }

    /**
     * Cancel any key repeat event tasks that will be called after certain
     * interval if not cancelled by the user(s)
     */
    void cancelRepeating() {
        removeMessages(MESSAGE_LONG_PRESS);
    }

    /**
     * @param moveDelayTime
     *            the moveDelayTime to set
     */
    void setMoveDelay(final int moveDelayTime) {
        this.moveDelay = moveDelayTime;
    }

    /**
     * Queue in a message with uniform delay.
     * 
     * @param r
     *            task
     * @param delay
     *            delay in milliseconds
     */
    void postDelayedTask(final Runnable r, final int delay) {
        Message msg = Message.obtain();
        // Uses a different what than move tasks, so cancelMoveTask leaves this task pending.
        msg.what = MESSAGE_SHOW_POPUP;
        msg.obj = r;
        sendMessageDelayed(msg, delay);
    }

    /**
     * Cancel any pending move tasks
     */
    void cancelMoveTask() {
        removeMessages(MESSAGE_MOVE_CURSOR);
    }

    void setEnabled(boolean enabled) {
        if (this.enabled == enabled)
            return;

        this.enabled = enabled;
        // Enabling again does not restore tasks removed here.
        if (!this.enabled) {
            cancelMoveTask();
        }
    }

    /**
     * Sets delay timings for auto repeat functioning of multitouch handler.
     * 
     * @param longPressTimeout
     *            the time until long press takes place
     * @param repeatInterval
     *            time interval between repetition
     */
    public void setRepeatTiming(int longPressTimeout, int repeatInterval) {
        this.longPressTimeout = longPressTimeout;
        this.repeatInterval = repeatInterval;
    }
}
