/*
 * Draws press feedback for keys, and optionally a finger trace, above the keyboard. onKeyPressed
 * adds a key to pressedKeys; onKeyReleased removes it at once, or, if the key was held less than
 * the minimum effect time, parks it in pendingReleaseKeys and schedules a redraw, and onDraw drops
 * it once that time has passed. traceTouch copies touch events into a queue until
 * replayQueuedEvents runs; after that, queued and new events go straight to the trace tracker and
 * renderer. Preference changes switch bubble popups and tracing, and switching tracing off frees
 * the trace objects.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.humaninterface.inputview.trace.TouchTraceTracker;
import com.lge.ime.humaninterface.inputview.trace.TraceConfig;
import com.lge.ime.humaninterface.inputview.trace.TraceRenderer;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.PrefListener;
import com.lge.ime.util.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

public class EffectView extends View implements PrefListener {
    private Paint paint;
    /**
     * Millisecond defaults, replaced by resource values when resources are available;
     * getMinEffectDuration picks one by bubblePopupEnabled.
     */
    private long pressEffectDuration = 60;
    private long previewPopupDuration = 100;
    /**
     * Keys drawn as pressed, oldest first, so a later press paints over earlier ones.
     */
    private final List<Key> pressedKeys = new ArrayList();
    /**
     * Released keys still inside the minimum effect time; they stay in pressedKeys until onDraw
     * finds them old enough.
     */
    private final List<Key> pendingReleaseKeys = new ArrayList();
    private ShiftStatus shiftStatus;
    /**
     * Offset and clip used for all drawing; onDraw draws nothing while this is null.
     */
    private Rect windowArea;
    private final Logger logger = LoggerManager.getLogger(LogFeature.PerformanceSingleTyping);
    private boolean bubblePopupEnabled;
    private TraceRenderer traceRenderer;
    private TouchTraceTracker traceTracker;
    private boolean traceEnabled = false;
    /**
     * False: traceTouch queues events; true: it feeds them to the tracker and renderer.
     */
    private boolean replaying = false;
    /**
     * Private copies made with MotionEvent.obtain, recycled on replay or when a new down event
     * arrives.
     */
    private final List<MotionEvent> queuedEvents = new ArrayList();

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources;
        // With a null context, resources stay null and both durations keep their defaults.
        if (!DebugAssert.checkNull(context)) {
            resources = context.getResources();
        } else {
            resources = null;
        }
        if (!DebugAssert.checkNull(resources)) {
            this.pressEffectDuration = resources.getInteger(R.integer.duration_press_effect_min);
            this.previewPopupDuration = resources.getInteger(R.integer.duration_preview_popup_min);
        }
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setAlpha(255);
        this.paint.setTextAlign(Paint.Align.CENTER);
        FeatureFlags featureFlags = FeatureFlags.getInstance(context);
        // Bubble popups follow the preference on non-tablets or when feature flags are
        // unavailable; on tablets they are always off.
        if (featureFlags == null || !featureFlags.isTablet()) {
            this.bubblePopupEnabled = Prefs.getBooleanResource(context, "boolean_bubble_popup_feedback", R.bool.pref_defval_bubble_popup_feedback);
        } else {
            this.bubblePopupEnabled = false;
        }
        this.traceEnabled = Prefs.getBooleanResource(getContext(), "boolean_trace_enabled", R.bool.pref_defval_trace_enabled);
        // Preference changes arrive in onValueChanged.
        Prefs.addListener(this);
    }

    public void onKeyPressed(IKey key, ShiftStatus shiftStatus) {
        if (key instanceof Key) {
            Key k = (Key) key;
            // Every existing entry of the key is removed so it ends up once, at the end of the
            // list, drawn last with a fresh press time; removing it from pendingReleaseKeys keeps
            // a quick release-then-press from hiding it.
            while (true) {
                int index = this.pressedKeys.indexOf(k);
                if (index < 0) {
                    break;
                }
                this.pressedKeys.remove(index);
            }
            this.pendingReleaseKeys.remove(k);
            this.pressedKeys.remove(k);
            this.pressedKeys.add(k);
            k.stampPressedTime();
            this.shiftStatus = shiftStatus;
            invalidate();
            this.logger.log("Draw-KeyPressed");
        }
    }

    public void onKeyReleased(IKey key) {
        if (key instanceof Key) {
            Key k = (Key) key;
            if (this.pressedKeys.contains(k)) {
                long minEffectDuration = getMinEffectDuration();
                long pressedDuration = k.getElapsedTimeAfterPressed();
                // Example: minimum 100 ms and a key released after 30 ms, so the key goes to
                // pendingReleaseKeys and a redraw is posted in 70 ms, when onDraw removes it. Keys
                // not in pressedKeys are ignored.
                if (pressedDuration < minEffectDuration) {
                    this.pendingReleaseKeys.add(k);
                    postInvalidateDelayed(minEffectDuration - pressedDuration);
                } else {
                    this.pressedKeys.remove(k);
                    invalidate();
                    this.logger.log("Draw-KeyReleased");
                }
            }
        }
    }

    /**
     * Only clears the flag, so later events are queued again; the queue itself is left as is.
     */
    public void stopReplay() {
        this.replaying = false;
    }

    /**
     * The flag is set first so that traceTouch processes each queued copy instead of queuing it
     * again; each copy is recycled after use.
     */
    public void replayQueuedEvents() {
        this.replaying = true;
        for (MotionEvent ev : this.queuedEvents) {
            traceTouch(ev);
            ev.recycle();
        }
        this.queuedEvents.clear();
    }

    /**
     * Does nothing while tracing is off or the event is null.
     */
    public void traceTouch(MotionEvent event) {
        if (this.traceEnabled && !DebugAssert.checkNull(event)) {
            if (!this.replaying) {
                queueEvent(event);
                return;
            }
            // Renderer and tracker are built on the first processed event; the renderer takes the
            // view's size at that moment.
            if (this.traceRenderer == null) {
                this.traceRenderer = new TraceRenderer(this);
                this.traceRenderer.setSize(getWidth(), getHeight());
            }
            if (this.traceTracker == null) {
                TraceConfig config = new TraceConfig(getResources());
                this.traceTracker = new TouchTraceTracker(config);
            }
            int action = event.getActionMasked();
            int index = event.getActionIndex();
            int x = (int) event.getX(index);
            int y = (int) event.getY(index);
            // Timestamps are milliseconds since the gesture's down time, cast to int.
            int ts = (int) (event.getEventTime() - event.getDownTime());
            // MotionEvent down starts a trace, move adds points, and a second pointer going down
            // or up breaks the trace; any other action only updates the renderer.
            switch (action) {
                case 0:
                    this.traceTracker.startTrace(x, y, ts);
                    break;
                case 2:
                    addTracePoints(event);
                    break;
                case 5:
                case 6:
                    this.traceTracker.breakTrace();
                    break;
            }
            this.traceRenderer.update(event, this.traceTracker);
            invalidate();
        }
    }

    /**
     * Adds the batched historical samples in order, then the current one; a negative coordinate
     * breaks the trace instead of adding a point. Example: history (10,5), (-2,8) and current
     * (4,9) give addPoint(10,5), breakTrace, addPoint(4,9).
     */
    private void addTracePoints(MotionEvent event) {
        if (!DebugAssert.checkNull(event) && !DebugAssert.checkNull(this.traceTracker)) {
            long downTime = event.getDownTime();
            int historySize = event.getHistorySize();
            for (int i = 0; i < historySize; i++) {
                int x = (int) event.getHistoricalX(i);
                int y = (int) event.getHistoricalY(i);
                if (x < 0 || y < 0) {
                    this.traceTracker.breakTrace();
                } else {
                    int ts = (int) (event.getHistoricalEventTime(i) - downTime);
                    this.traceTracker.addPoint(x, y, ts);
                }
            }
            int index = event.getActionIndex();
            int x2 = (int) event.getX(index);
            int y2 = (int) event.getY(index);
            if (x2 < 0 || y2 < 0) {
                this.traceTracker.breakTrace();
                return;
            }
            int ts2 = (int) (event.getEventTime() - downTime);
            this.traceTracker.addPoint(x2, y2, ts2);
        }
    }

    private void queueEvent(MotionEvent event) {
        // A down event recycles and drops the earlier copies, so the queue holds the events since
        // the latest down.
        if (!DebugAssert.checkNull(event) && event.getActionMasked() == 0) {
            for (MotionEvent ev : this.queuedEvents) {
                ev.recycle();
            }
            this.queuedEvents.clear();
        }
        // A copy is stored because the caller's event may be recycled once dispatch ends.
        this.queuedEvents.add(MotionEvent.obtain(event));
    }

    /**
     * Pending delays are dropped too, so every key disappears on the next draw.
     */
    public void clearEffects() {
        this.pressedKeys.clear();
        this.pendingReleaseKeys.clear();
        invalidate();
    }

    /**
     * Called from onDraw; entries stay in pendingReleaseKeys until the key is pressed again or
     * clearEffects runs, and removing an absent key from pressedKeys changes nothing.
     */
    private void removeReleasedKeys() {
        long minEffectDuration = getMinEffectDuration();
        for (Key key : this.pendingReleaseKeys) {
            if (!DebugAssert.checkNull(key) && minEffectDuration <= key.getElapsedTimeAfterPressed()) {
                this.pressedKeys.remove(key);
            }
        }
    }

    private long getMinEffectDuration() {
        if (this.bubblePopupEnabled) {
            return this.previewPopupDuration;
        }
        return this.pressEffectDuration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!DebugAssert.checkNull(canvas)) {
            Rect rect = this.windowArea;
            if (rect != null) {
                // Key coordinates are relative to the window area; save and restore undo the
                // translation and the later clip.
                canvas.save();
                canvas.translate(rect.left, rect.top);
                removeReleasedKeys();
                for (Key key : this.pressedKeys) {
                    if (!DebugAssert.checkNull(key)) {
                        key.draw(canvas, this.paint, this.shiftStatus, true);
                    }
                }
                // Bubbles are drawn in a second pass so each one sits above every pressed key
                // face.
                if (this.bubblePopupEnabled) {
                    for (Key key2 : this.pressedKeys) {
                        if (!DebugAssert.checkNull(key2)) {
                            key2.drawBubblePopup(canvas, this.paint, this.shiftStatus);
                        }
                    }
                }
                if (this.traceRenderer != null) {
                    // The trace is clipped to the window area's size.
                    canvas.clipRect(0, 0, rect.width(), rect.height());
                    this.traceRenderer.draw(canvas);
                }
                canvas.restore();
            }
        }
    }

    public void setWindowAreaOfInputView(Rect rect) {
        this.windowArea = rect;
    }

    @Override // com.lge.ime.util.prefs.PrefListener
    public void onValueChanged(String key) {
        if ("boolean_bubble_popup_feedback".equals(key)) {
            FeatureFlags featureFlags = FeatureFlags.getInstance(getContext());
            // Tablets stay off; the current value serves as the default when reading the
            // preference.
            this.bubblePopupEnabled = (featureFlags == null || !featureFlags.isTablet())
                    && Prefs.getBoolean(getContext(), "boolean_bubble_popup_feedback", this.bubblePopupEnabled);
        } else if ("boolean_trace_enabled".equals(key)) {
            this.traceEnabled = Prefs.getBooleanResource(getContext(), "boolean_trace_enabled", R.bool.pref_defval_trace_enabled);
            // Switching tracing off frees the renderer and tracker, which traceTouch rebuilds when
            // it is switched back on; the event queue is kept.
            if (!this.traceEnabled) {
                if (this.traceRenderer != null) {
                    this.traceRenderer.release();
                    this.traceRenderer = null;
                }
                this.traceTracker = null;
            }
        }
    }
}
