package com.lge.ime.logic.input.touch;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyDetector;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

/**
 * A view-wide dispatcher for multitouch events. This handles all motion events
 * from different touch points and match them to the appropriate
 * {@link PointerTracker} that handles a single touch source. This class uses
 * the {@link MotionEvent} instance that is initiated from the parent view.
 */
public class MultiTouchDispatcher implements TouchCancelListener {

    private static final Logger logger = LoggerManager
            .getLogger(LogFeature.Debug);

    /** Internal action for a move event taken from the motion history. */
    private static final int ACTION_MOVE_HISTORICAL = 258;

    /**
     * Set once here; every tracker created by this dispatcher uses this slide mode.
     */
    private boolean slideEnabled;

    /** A pre-allocated array of pointer IDs. */
    private final int[] pointerIds = new int[10];

    /** The count of the valid pointer identifiers in {@link #pointerIds}. */
    private int activeCount = 0;

    /** A sparse array of currently running trackers. */
    private final SparseArray<PointerTracker> trackers;

    // ========Shared========

    /** The key detector that will be shared by pointer trackers. */
    private final IKeyDetector detector;

    // ========References========

    /** The key event listener. */
    private final KeyEventListener keyListener;

    /** The touch event listener. */
    private final TouchEventListener touchListener;

    /** The common handler. */
    private final TouchHandler handler;

    // ========Tasks========

    /** Task that releases all but the last pointer. */
    private final Runnable cancelLastTask;

    // ========Widget Traits========

    /**
     * The minimum move distance to check key change on which the pointer
     * tracker should perform. This makes the number of move events during key
     * change more reasonable.
     */
    private final int touchSlop;

    // ========Timings========

    /** The delay before earlier pointers are released on a new pointer. */
    private final int pinchDelayMs;

    /**
     * The time threshold that this pointer tracker should ignore the move event
     * if the touching duration is less than this value.
     */
    private final long traceDurationMs;

    /**
     * Constructs the common parameters and data structures for multi touch
     * detection.
     * 
     * @param context
     *            the context instance to get resource.
     * @param keyDetector
     *            The detector that detects the actual key.
     */
    public MultiTouchDispatcher(Context context, IKeyDetector keyDetector,
            KeyEventListener listener, TouchEventListener touchListener,
            boolean slide) {
        // Trackers stay in this array after their pointer lifts and are reused on the next down
        // for the same id. Only reset clears them.
        trackers = new SparseArray<PointerTracker>();
        cancelLastTask = new CancelLastTask(this);

        detector = keyDetector;
        keyListener = listener;
        this.touchListener = touchListener;

        Resources res = context.getResources();
        pinchDelayMs = res
                .getInteger(R.integer.multitouch_pinch_detection_delay_ms);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        this.handler = new TouchHandler();
        // A stored preference overrides the resource default for the hold delay.
        this.handler.setMoveDelay(Prefs.getInt(context,
                "integer_long_touch_delay_time",
                res.getInteger(
                        R.integer.pref_defval_long_press_key_timeout_ms)));
        this.handler.setRepeatTiming(res.getInteger(
                R.integer.pref_defval_delete_long_press_key_timeout),
                res.getInteger(R.integer.pref_defval_delete_repeat_duration));

        traceDurationMs = res
                .getInteger(R.integer.fit_learn_diff_duration_ms_on_trace);

        this.slideEnabled = slide;
    }

    /**
     * Dispatch historical touch move events and the current move event into
     * {@link #dispatchPointer(int, int, int, int, long)}.
     * 
     * @param me
     *            The motion event that has history data in it.
     */
    private void dispatchHistory(final MotionEvent me) {
        // Historical samples go first, oldest to newest, each to all pointers. Trackers therefore
        // see moves in time order before the current sample.
        final int historySize = me.getHistorySize();
        final int pointerCount = me.getPointerCount();
        final int action = me.getActionMasked();
        for (int h = 0; h < historySize; h++) {
            final long time = me.getHistoricalEventTime(h);
            for (int index = 0; index < pointerCount; index++) {
                final int pointerId = me.getPointerId(index);
                final int x = (int) me.getHistoricalX(index, h);
                final int y = (int) me.getHistoricalY(index, h);
                dispatchPointer(ACTION_MOVE_HISTORICAL, pointerId, x, y,
                        time);
            }
        }

        // Called only for ACTION_MOVE, so action here is always ACTION_MOVE.
        for (int i = 0; i < pointerCount; i++) {
            final int pointerId = me.getPointerId(i);
            final int x = (int) me.getX(i);
            final int y = (int) me.getY(i);
            dispatchPointer(action, pointerId, x, y, me.getEventTime());
        }
    }

    /**
     * Is there any pointer that has moved to other key?
     * 
     * @return true if some pointer's key was changed
     */
    private boolean hasMovingPointer() {
        // Only pointers in the stack count; idle trackers in the sparse array are skipped.
        for (int i = 0; i < activeCount; i++) {
            int id = pointerIds[i];
            PointerTracker tracker = trackers.get(id);
            if (!DebugAssert.checkNull(tracker) && tracker.hasKeyChanged()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Release all pointer IDs in the stack except the last one.
     * <p>
     * This method is final.
     * </p>
     */
    final void cancelLast() {
        // With one active pointer or none this does nothing, since releaseUpTo ignores upTo <= 0.
        releaseUpTo(activeCount - 1);
    }

    public void onTouchEvent(final MotionEvent me) {
        if (DebugAssert.checkNull(me)) {
            return;
        }

        final int action = me.getActionMasked();
        // Hold tasks are allowed only with a single pointer. A second finger also removes a
        // pending one.
        handler.setEnabled(me.getPointerCount() == 1);

        if (action == MotionEvent.ACTION_MOVE) {
            dispatchHistory(me);
        } else {
            final long time = me.getEventTime();
            final int index = me.getActionIndex();
            final int pointerId = me.getPointerId(index);
            final int x = (int) me.getX(index);
            final int y = (int) me.getY(index);
            dispatchPointer(action, pointerId, x, y, time);
        }
    }

    /**
     * Automatically call onUp() for pointer IDs before upTo.
     * 
     * @param upTo
     *            all pointer ID in the stack before this value and ArrayIndex
     *            bound should be called with UP events
     */
    private void releaseUpTo(final int upTo) {
        // upTo is a count of stack entries from the oldest. Releasing with MIN_VALUE makes each
        // tracker use its last known position.
        if (upTo <= 0 || upTo > activeCount) {
            return;
        }
        for (int i = 0; i < upTo; i++) {
            final int pointerId = pointerIds[i];
            PointerTracker tracker = trackers.get(pointerId);
            if (!DebugAssert.checkNull(tracker))
                tracker.onUp(Integer.MIN_VALUE, Integer.MIN_VALUE,
                        SystemClock.uptimeMillis());
        }
        // Example: with 4 active and upTo 3, the first three are released, the fourth moves to
        // index 0 and activeCount becomes 1.
        if (activeCount > upTo) {
            final int remainingCount = activeCount - upTo;
            System.arraycopy(pointerIds, upTo, pointerIds, 0, remainingCount);
            activeCount = remainingCount;
        } else {
            activeCount = 0;
        }
    }

    /**
     * @param action
     *            MotionEvent.ACTION_*, with inclusion of
     *            {@link #ACTION_MOVE_HISTORICAL}
     * @param pointerId
     *            pointer identifier
     * @param x
     *            x coordinate
     * @param y
     *            y coordinate
     * @param time
     *            event time
     */
    private void dispatchPointer(final int action, final int pointerId,
            final int x, final int y, long time) {
        PointerTracker tracker = getTracker(action, pointerId);
        // A null tracker means a move or up for an unknown id, or a repeated down.
        if (tracker == null || trackers == null) {
            logger.log("Touch event ignored. pointerId: %d, action: %d",
                    Integer.valueOf(pointerId), Integer.valueOf(action));
            return;
        }

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            /**
             * Release all events if there was any further touch event after the
             * preceding ACTION_DOWN finger.
             */
            cancelAll();
            // fall through
        case MotionEvent.ACTION_POINTER_DOWN:
            // Push before onDown. A key may call cancelPointer from onDown, and that looks this id
            // up in the stack.
            pushPointer(pointerId);

            tracker = trackers.get(pointerId);
            if (tracker != null)
                tracker.onDown(x, y, time, pointerId);
            break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
            // May release other pointers as well; see popPointer.
            popPointer(pointerId, x, y, time);
            break;
        case MotionEvent.ACTION_CANCEL:
            cancelAll();
            break;
        case MotionEvent.ACTION_MOVE:
            tracker.onMove(x, y, time, false);
            break;
        case ACTION_MOVE_HISTORICAL:
            tracker.onMove(x, y, time, true);
            break;
        default:
            break;
        }
    }

    /**
     * Return the tracker for the pointer ID. If ACTION_DOWN or
     * ACTION_POINTER_DOWN, create it if necessary.
     * 
     * @param action
     *            A motion event action.
     * @param pointerId
     *            A pointer identifier.
     * @return The tracker. If there is no tracker for the ID, null is returned
     *         except for down actions. For a down action of a pointer that is
     *         already in the stack, null is returned.
     */
    private PointerTracker getTracker(final int action, final int pointerId) {
        PointerTracker tracker = trackers.get(pointerId);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            // Created on the first down for an id and kept for reuse.
            if (tracker == null) {
                tracker = new PointerTracker(this, keyListener, touchListener,
                        handler, detector, touchSlop, traceDurationMs,
                        slideEnabled);
                trackers.put(pointerId, tracker);
            } else {
                // This is a successive DOWN call for the same pointer. This
                // should not happen.
                for (int i = 0; i < activeCount; i++) {
                    // A down for an id already in the stack returns null, so the event is dropped.
                    // An id that is no longer in the stack reuses its tracker.
                    if (pointerIds[i] == pointerId) {
                        return null;
                    }
                }
            }
            break;
        }
        return tracker;
    }

    /**
     * Push the pointer id to the stack (in the pre-allocated array). If a
     * pointer in the stack has already moved to another key, the earlier
     * pointers are released; otherwise they are released after the pinch
     * delay.
     */
    private void pushPointer(final int pointerId) {
        if (activeCount > 0) {
            // If an earlier pointer already changed key, the earlier pointers are released at
            // once. Otherwise cancelLastTask releases them after pinchDelayMs.
            if (hasMovingPointer()) {
                // the frame before pinch gesture. Send up.
                releaseUpTo(activeCount);
            } else {
                handler.postDelayedTask(cancelLastTask, pinchDelayMs);
                // A further pointer cancels any pending hold task.
                handler.cancelMoveTask();
            }
        }

        pointerIds[activeCount++] = pointerId;
    }

    /**
     * Pop out the pointer with the given ID from the stack, if exists, and
     * call finish function for the pointer.
     */
    private void popPointer(final int pointerId, final int x, final int y,
            long time) {
        if (activeCount <= 0) {
            return;
        }
        // Releases every pointer below the newest first. If the lifted pointer was an earlier one,
        // it is released here with its last position and the newest stays active.
        cancelLast();
        if (activeCount > 0 && pointerId == pointerIds[activeCount - 1]) {
            PointerTracker tracker = trackers.get(pointerId);
            if (!DebugAssert.checkNull(tracker)) {
                // Only the newest pointer gets the reported coordinates.
                tracker.onUp(x, y, time);
                activeCount--;
            }
        }
    }

    /**
     * Cancels and resets every pointer tracker, which cancels their pending
     * handler tasks, and clears all trackers.
     */
    public void reset() {
        if (trackers == null)
            return;

        // Covers every tracker, including ones not in the stack. cancelPress does nothing for
        // trackers without an active press.
        final int size = trackers.size();
        for (int i = 0; i < size; i++) {
            PointerTracker t = trackers.valueAt(i);
            if (t != null) {
                t.cancelPress();
                t.reset();
            }
        }
        // The next down for any id creates a new tracker.
        trackers.clear();
        activeCount = 0;
    }

    /**
     * Cancel key input process. Send ACTION_CANCEL event to the listener
     */
    public void cancelAll() {
        // Only stacked pointers are cancelled; the trackers stay for reuse.
        for (int i = 0; i < activeCount; i++) {
            final int pointerId = pointerIds[i];
            PointerTracker tracker = trackers.get(pointerId);
            if (!DebugAssert.checkNull(tracker))
                tracker.cancelPress();
        }
        activeCount = 0;
    }

    /**
     * Will return the key of the position regardless it is triggered or not.
     * 
     * @param x
     *            x coordinate
     * @param y
     *            y coordinate
     * @return the key at the position, or null
     */
    public IKey detectKey(int x, int y) {
        // same logic is called for move recognization
        if (DebugAssert.checkNull(detector)) {
            return null;
        }
        return detector.detectKey(x, y);
    }

    @Override
    public void cancelPointer(int pointerId) {
        // index is the count of pointers pushed before this one, so 0 releases nothing.
        int index = -1;
        for (int i = 0; i < activeCount; ++i) {
            if (pointerIds[i] == pointerId) {
                index = i;
                break;
            }
        }

        // An id that is not in the stack is reported and releases nothing.
        if (index < 0) {
            DebugAssert.reportIllegalArgument();
            return;
        }
        releaseUpTo(index);
    }
}
