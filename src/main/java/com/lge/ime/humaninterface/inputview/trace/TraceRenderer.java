package com.lge.ime.humaninterface.inputview.trace;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the finger trace on the effect view. Older parts of the trace fade out, and the whole
 * trace disappears once the finger has been lifted for the fade duration.
 */
public class TraceRenderer {

    private View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> lines = new ArrayList<>();
    private final Runnable clearTrace = () -> {
        lines.clear();
        if (view != null) {
            view.invalidate();
        }
    };
    private int width;
    private int height;

    public TraceRenderer(View view) {
        this.view = view;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Rebuilds the segments to draw: each line keeps its alpha from the age of its end point. On
     * the last pointer's up the trace is scheduled to clear after the fade duration.
     */
    public void update(MotionEvent event, TouchTraceTracker tracker) {
        TraceConfig config = tracker.config;
        paint.setStrokeWidth(config.strokeWidth);
        paint.setColor(config.color);
        lines.clear();
        int now = tracker.getLastTime();
        for (List<int[]> segment : tracker.segments) {
            for (int i = 1; i < segment.size(); i++) {
                int[] a = segment.get(i - 1);
                int[] b = segment.get(i);
                int age = now - b[2];
                if (age < config.fadeDurationMs) {
                    float alpha = 1f - (float) age / config.fadeDurationMs;
                    lines.add(new float[] {a[0], a[1], b[0], b[1], alpha});
                }
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && view != null) {
            view.removeCallbacks(clearTrace);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && view != null) {
            view.removeCallbacks(clearTrace);
            view.postDelayed(clearTrace, config.fadeDurationMs);
        }
    }

    public void draw(Canvas canvas) {
        int baseAlpha = paint.getAlpha();
        for (float[] l : lines) {
            if (width > 0 && height > 0 && (l[2] > width || l[3] > height)) {
                continue;
            }
            paint.setAlpha((int) (255 * l[4]));
            canvas.drawLine(l[0], l[1], l[2], l[3], paint);
        }
        paint.setAlpha(baseAlpha);
    }

    public void release() {
        lines.clear();
        view = null;
    }
}
