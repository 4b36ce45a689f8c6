/*
 * Custom view that previews a pen stroke as a horizontal line across the vertical middle, drawn in
 * the current color and stroke width, with filled circles at both ends as rounded tips. The two
 * endpoints are computed lazily on the first draw from the view size and pen size, then cached.
 * Changing the pen size or the view size discards them, so the next draw recomputes them.
 */
package com.lge.ime.setting.handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PentypePreviewView extends View {
    private List<Point> pointList;
    private int penSize = 1;
    private int penColor = Color.BLACK;
    private final Paint paint;
    private final int styleNone = 0;
    private final int styleBasic = 1;
    private final int styleBold = 2;
    public PentypePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        initPaint();
    }

    public void setPenColor(int color) {
        penColor = color;
        if (null != paint) {
            paint.setColor(penColor);
        }
        invalidate();
    }

    public void setPenSize(int size) {
        penSize = size;
        if (null != paint) {
            paint.setStrokeWidth(penSize);
        }
        // The endpoints' inset depends on the pen size, so they must be recomputed.
        clearPointList();
        invalidate();
    }

    private void drawPreview(Canvas canvas) {
        final List<Point> theList = getPointList();
        if (theList != null && theList.size() == 2) {
            // Circles of half the stroke width round off the line ends; with pen size 10 the
            // radius is 5.
            float radius = penSize * 0.5f;
            int startPoint_x = theList.get(0).x;
            int startPoint_y = theList.get(0).y;
            int endPoint_x = theList.get(1).x;
            int endPoint_y = theList.get(1).y;

            // Line with round caps drawn as circles at both ends
            canvas.drawLine(startPoint_x, startPoint_y, endPoint_x, endPoint_y, paint);
            canvas.drawCircle(startPoint_x, startPoint_y, radius, paint);
            canvas.drawCircle(endPoint_x, endPoint_y, radius, paint);
        }
    }

    private void initPaint() {
        if (null != paint) {
            paint.setColor(penColor);
            paint.setStrokeWidth(penSize);
        }
    }

    private void ensurePointList() {
        if (null == pointList) {
            pointList = new ArrayList<>();
            // Both ends are inset by half the pen size so that the end circles stay inside the
            // view: width 200 and pen 10 give x of 5 and 195 at half the height.
            int paddingLeft = (int)(penSize * 0.5);
            int pos_x = getWidth() - paddingLeft;
            int pos_y = (int)(getHeight() * 0.5);
            pointList.add(new Point(paddingLeft, pos_y));
            pointList.add(new Point(pos_x, pos_y));
        }
    }

    private List<Point> getPointList() {
        if (null == pointList) {
            ensurePointList();
        }
        return pointList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPreview(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached points depend on the width and height, so they are dropped here and rebuilt on
        // the next draw.
        clearPointList();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void clearPointList() {
        if (null != pointList) {
            pointList.clear();
            pointList = null;
        }
    }
}
