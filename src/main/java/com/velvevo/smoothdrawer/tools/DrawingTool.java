/*
 * Contract for a drawing tool: it takes a color and a line width, consumes touch events with a
 * velocity tracker, and paints onto a canvas.
 */
package com.velvevo.smoothdrawer.tools;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public interface DrawingTool {
    interface Callback {
        void onFinished();
    }

    void setColor(int clr);
    boolean setLineWidth(int clr);
    boolean onEndPoint(MotionEvent event, VelocityTracker tracker);
    boolean onNewPoint(MotionEvent event, VelocityTracker tracker);
    void onRecreate();
    void onDraw(Canvas canvas);

}
