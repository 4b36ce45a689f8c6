package com.lge.ime.logic.input.touch;

import android.os.SystemClock;
import android.util.Log;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyDetector;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.solution.TouchType;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * The PointerTracker is a class that is mapped to a single unique pointer. It
 * checks for key presses on its own and reports key and touch information,
 * which includes the key and the pointer id, to its listeners.
 */
public class PointerTracker {

    private static final Logger logger = LoggerManager
            .getLogger(LogFeature.Debug);

    /** Whether the pointer has moved from the start key to another key. */
    private boolean keyChanged = false;

    /** The touch down x position. */
    private int downX = Integer.MIN_VALUE;
    /** The touch down y position. */
    private int downY = Integer.MIN_VALUE;

    /** Last recognized x position of the pointer. */
    private int lastX = Integer.MIN_VALUE;

    /** Last recognized y position of the pointer. */
    private int lastY = Integer.MIN_VALUE;

    /** The time the pointer is down. */
    private long downTime = Long.MAX_VALUE;

    /**
     * The time threshold that this pointer tracker should ignore the move event
     * if the touching duration is less than this value.
     */
    private final long minDelay;

    /**
     * Squared distance which a touch point can be away from the touch down
     * point before being recognized as a gesture
     */
    private final int slopSquared;

    // =========Shared===========

    /**
     * The local id of this pointer tracker.
     */
    int pointerId;

    // =========References===========
    /** The cancel event listener */
    private final TouchCancelListener cancelListener;

    /** The key event listener */
    final KeyEventListener keyListener;

    /** The touch event listener */
    final TouchEventListener touchListener;

    /** The common handler. */
    private final TouchHandler handler;

    /** The detector that detects the actual key. */
    private final IKeyDetector detector;

    // ==========Status=============
    private boolean slideMode = false;

    /**
     * The key the user pressed intentionally. For gesture recognition, the
     * touched point and the finger lift point should be compared with this
     * value
     */
    IKey startKey;

    /** The current key pointed by the touch. */
    IKey currentKey;

    /*=======Tasks=========*/
    /** Task run when a key is held; may cancel the touch. */
    private final Runnable longPressTask;

    /** Task repeated while a repeating key is held. */
    private final Runnable repeatTask;

    /**
     * Constructor.
     * 
     * @param canceller
     *            the touch cancel event interface for cancelling jobs
     * @param listener
     *            the key event listener
     * @param touchListener
     *            the touch event listener
     * @param parent
     *            (optional, can be null) The handler that manages long press
     *            key
     * @param detector
     *            The detector that detects the actual key.
     * @param slop
     *            The distance a touch may move before the move is significant
     * @param minDelay
     *            The time threshold that this pointer tracker should ignore the
     *            move event if the touching duration is less than this value.
     * @param mode
     *            whether slide mode is enabled
     */
    PointerTracker(TouchCancelListener canceller, KeyEventListener listener,
            TouchEventListener touchListener, TouchHandler parent,
            IKeyDetector detector, int slop, long minDelay, boolean mode) {
        // Both tasks keep this tracker and read its fields when they run, so they see the state at
        // run time, not at posting.
        longPressTask = new LongPressCancelTask(this);
        repeatTask = new LongPressTask(this);

        cancelListener = canceller;
        keyListener = listener;
        this.touchListener = touchListener;
        handler = parent;
        this.detector = detector;

        // Squared once so that isMoveSignificant needs no square root. Example: slop 8 gives 64.
        slopSquared = slop * slop;
        this.minDelay = minDelay;
        slideMode = mode;
    }

    /**
     * @param x
     *            pos in keyboard frame
     * @param y
     *            pos in keyboard frame
     * @param time
     *            event time for this particular event
     * @return whether this move is significant, that is, it isn't just a tiny
     *         change.<br>
     *         Cannot be called before ACTION_DOWN is sent.
     */
    private boolean isMoveSignificant(final int x, final int y,
            final long time) {
        // Moves within minDelay of the down time are never significant, whatever the distance. The
        // distance is measured from the down point, not from the last point.
        if (time - downTime < minDelay) {
            return false;
        }

        final int differenceX = downX - x;
        final int differenceY = downY - y;

        // The comparison is strict. With slopSquared 64, an offset of (5,6) gives 61 and is
        // ignored, while (6,6) gives 72 and counts.
        return differenceX * differenceX + differenceY * differenceY > slopSquared;
    }

    /**
     * Cancels the pending move task of the handler if the pointer is still on
     * the start key.
     */
    private void cancelLongPressIfHeld() {
        // This only takes effect before the first key change. The handler is shared, so it removes
        // every pending move task, including ones posted by other trackers.
        if (currentKey == startKey && !DebugAssert.checkNull(handler)) {
            handler.cancelMoveTask();
        }
    }

    /**
     * Cancel any key repeat event tasks.
     */
    private void cancelRepeatTasks() {
        // Removes all repeat messages on the shared handler, not just the ones for this tracker.
        if (handler != null)
            handler.cancelRepeating();
    }

    /**
     * Handle a down touch event. Earlier pointers will be cancelled if the
     * touched key's function code requests it.
     * 
     * @param x
     *            touched X coordinate
     * @param y
     *            touched Y coordinate
     * @param time
     *            event time for this particular event
     * @param id
     *            the local pointer id
     */
    void onDown(final int x, final int y, final long time, final int id) {
        final IKey key = detector.detectKey(x, y);
        // With no key the tracker stays reset, so later move and up events for this pointer return
        // early.
        if (key == null) {
            logger.log(Log.ERROR, "couldn't detect any key (%d,%d)",
                    Integer.valueOf(x), Integer.valueOf(y));
            return;
        }
        // This function code cancels the pointers pressed before
        if (key.getFunctionCode() == -2) {
            // Runs before this tracker's state is set. The dispatcher has already pushed this
            // pointer, so only earlier pointers are released.
            if (!DebugAssert.checkNull(cancelListener))
                cancelListener.cancelPointer(pointerId);
        }
        currentKey = startKey = key;
        this.downX = lastX = x;
        this.downY = lastY = y;
        this.downTime = time;

        pointerId = id;

        if (!DebugAssert.checkNull(keyListener))
            keyListener.onKeyDown(key);
        if (touchListener != null)
            touchListener.onTouch(pointerId, TouchType.DOWN, x, y, time,
                    startKey);

        // Without a handler no hold or repeat task is scheduled.
        if (DebugAssert.checkNull(handler))
            return;

        // Repeating key: the repeat task runs repeatedly while held
        if (key.getFunctionCode() == -3) {
            handler.postLongPress(repeatTask);
        } else {
            // The handler drops this task while more than one pointer is down.
            handler.postMoveTask(longPressTask);
        }
    }

    /**
     * Send a cancel event to cancel the current pressed key.
     */
    void cancelPress() {
        // Does nothing when no press is active, so it can follow reset.
        if (startKey != null && currentKey != null) {
            if (!DebugAssert.checkNull(keyListener)) {
                keyListener.onKeyCancel(currentKey);
            }
            if (touchListener != null) {
                touchListener.onTouch(pointerId, TouchType.CANCEL,
                        Integer.MIN_VALUE, Integer.MIN_VALUE,
                        SystemClock.uptimeMillis(), startKey);
            }
            reset();
        }
    }

    /**
     * @return whether the current key was changed due to touch movement.
     */
    public boolean hasKeyChanged() {
        return keyChanged;
    }

    /**
     * Handle move event, which might move to different key or just remain in
     * the same place.
     * 
     * @param x
     *            X coordinate of this event
     * @param y
     *            Y coordinate of this event
     * @param time
     *            when the event is made
     * @param isHistorical
     *            indicate whether this event is composed from the system's input
     *            history.
     */
    void onMove(final int x, final int y, final long time,
            boolean isHistorical) {
        // Moves before a valid down, or after reset, are ignored.
        if (startKey == null || currentKey == null) {
            return;
        }
        // Recorded before any early return so that onUp can fall back to the newest position.
        lastX = x;
        lastY = y;

        TouchType type = isHistorical ? TouchType.MOVE_HISTORICAL
                : TouchType.MOVE;
        // In slide mode, after the first key change every move is forwarded without slop, timing
        // or key detection.
        if (keyChanged && slideMode) {
            if (touchListener != null)
                touchListener.onTouch(pointerId, type, x, y, time, startKey);
            // already moved from current pointed key. Doesn't need to do
            // anything more.
            return;
        }

        if (!isMoveSignificant(x, y, time)) {
            return;
        }

        final IKey key = detector.detectKey(x, y);
        // Sliding onto no key (outside the keyboard or onto a disabled key) cancels the press.
        if (key == null) {
            cancelPress();
            return;
        }

        if (currentKey != key && !DebugAssert.checkNull(keyListener)) {
            keyListener.onKeyChanged(currentKey, key);
            if (touchListener != null)
                touchListener.onTouch(pointerId, type, x, y, time, startKey);
            cancelRepeatTasks();
            // Must run before currentKey is replaced, because it compares currentKey with
            // startKey.
            cancelLongPressIfHeld();
            currentKey = key;
            keyChanged = true;
        }
    }

    /**
     * Handles touch up event.
     * 
     * @param x
     *            Actual reported x coordinate. Can be Integer.MIN_VALUE for
     *            failsafe.
     * @param y
     *            Actual reported y coordinate.Can be Integer.MIN_VALUE for
     *            failsafe.
     * @param time
     *            event time inside the keyboard so that the receiver of this
     *            up event can re-schedule future events.
     */
    void onUp(int x, int y, long time) {
        if (startKey == null || currentKey == null) {
            return;
        }

        // Without a key change the down point is reported, so drift within the key never shows in
        // the up event.
        if (!keyChanged) {
            x = this.downX;
            y = this.downY;
        }

        // when no valid position is given, make sure we will provide the
        // event anyway with the last known position.
        if (x == Integer.MIN_VALUE || y == Integer.MIN_VALUE) {
            x = this.lastX;
            y = this.lastY;
        }

        if (!DebugAssert.checkNull(keyListener)) {
            // Example: sliding from key A to key B reports A in slide mode and B otherwise.
            if (slideMode) {
                keyListener.onKeyUp(startKey);
            } else {
                keyListener.onKeyUp(currentKey);
            }
        }

        if (touchListener != null)
            touchListener.onTouch(pointerId, TouchType.UP, x, y, time,
                    startKey);

        reset();
    }

    /**
     * Reset members for reuse. All flags and timers are cleared.
     */
    public void reset() {
        // Must run before the keys are cleared, because it compares currentKey with startKey.
        cancelLongPressIfHeld();
        /**
         * This can happen when move event delay is stretched out, and this
         * timing occurs during the 'long touch' duration of delete key.
         */
        cancelRepeatTasks();
        // downTime and pointerId are kept; the next onDown overwrites them.
        startKey = null;
        currentKey = null;
        keyChanged = false;
        downX = Integer.MIN_VALUE;
        downY = Integer.MIN_VALUE;
        lastX = Integer.MIN_VALUE;
        lastY = Integer.MIN_VALUE;
    }
}
