/*
 * Fixed-width round pen. Every spline point, or the lone current point when there is no spline
 * yet, gets a filled circle of diameter mLineWidth. The circles are drawn in SRC mode, so overlaps
 * replace the pixels underneath rather than blend with them.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.LinkedList;

public class NormalPenTool extends BaseTool {

    // CONSTANTS

    private static final float MIN_LINE_WIDTH = 1;
    private static final float MAX_LINE_WIDTH = 30.f;
    
    public NormalPenTool(Context context) {
        super(ToolType.TYPE_NORMAL_PEN, MIN_LINE_WIDTH, MAX_LINE_WIDTH, 1, 0);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mSkipControlPoints = false;
    }
    
    @Override
    protected float calculateR(float velocity, float offset) {
        // The radius is half the line width at any velocity.
        return getLineWidth() / 2.0f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        LinkedList<TouchPoint> intermediatePoints = mBSplinePath.computeSplinePoints();

        if (intermediatePoints == null) {
            TouchPoint p = mBSplinePath.getCurrentPoint();
            if (p != null) canvas.drawCircle(p.x, p.y, mLineWidth * .5f, mPaint);
            return;
        }
        for (TouchPoint point:intermediatePoints)
            canvas.drawCircle(point.x, point.y, mLineWidth * .5f, mPaint);
    }

    public boolean isAlphaSupported() {
        return true;
    }

    public boolean isLineWidthSupported() {
        return true;
    }
}
