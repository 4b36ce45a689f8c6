package com.lge.ime.humaninterface.inputview.trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the points of the finger trace. Each point has a time in ms since the gesture's down
 * event; breakTrace starts a new segment, so no line joins across the break.
 */
public class TouchTraceTracker {

    final TraceConfig config;
    final List<List<int[]>> segments = new ArrayList<>();
    private int pointCount = 0;

    public TouchTraceTracker(TraceConfig config) {
        this.config = config;
    }

    public void startTrace(int x, int y, int time) {
        segments.clear();
        pointCount = 0;
        addPoint(x, y, time);
    }

    public void addPoint(int x, int y, int time) {
        if (segments.isEmpty()) {
            segments.add(new ArrayList<>());
        }
        segments.get(segments.size() - 1).add(new int[] {x, y, time});
        // The oldest points are dropped once the trace holds more than maxPoints.
        if (++pointCount > config.maxPoints) {
            List<int[]> first = segments.get(0);
            first.remove(0);
            pointCount--;
            if (first.isEmpty()) {
                segments.remove(0);
            }
        }
    }

    public void breakTrace() {
        if (!segments.isEmpty() && !segments.get(segments.size() - 1).isEmpty()) {
            segments.add(new ArrayList<>());
        }
    }

    /**
     * Time of the newest point, or 0 with no points.
     */
    int getLastTime() {
        for (int i = segments.size() - 1; i >= 0; i--) {
            List<int[]> s = segments.get(i);
            if (!s.isEmpty()) {
                return s.get(s.size() - 1)[2];
            }
        }
        return 0;
    }
}
