/*
 * Charcoal pen that stamps one of 30 pre-rendered speckle bitmaps at each spline point, cycling
 * through them in order. In the main loop each stamp is jittered by randomNoise. Each bitmap holds
 * small random ovals inside a circle about 0.9 of the line width across, drawn with the current
 * paint. makePen therefore rebuilds them after a color, alpha or width change, unless mLoad is
 * set. Stamp opacity falls as the running average of the points' pressure values rises; that
 * average comes from a ten-slot ring buffer that persists across calls.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.LinkedList;

public class LgeCharcoalTool extends BaseTool {

    // CONSTANTS

    private static final float MIN_LINE_WIDTH = 1.0f;
    private static final float MAX_LINE_WIDTH = 5.f;
    private static final float VELOCITY_FACTOR = 7.0f;

    // /////////////////////////////    

    private static final int MIN_ALPHA = 10;
    private static final int MIN_POINT_SIZE = 1;
    private static final int MAX_POINT_SIZE = 3;
    /**
     * Ring buffer of the last ten clamped values; slots not yet written count as zero in the
     * average.
     */
    private float[] mVelocityAvg;
    private int mCurrentIndex; // next write position in mVelocityAvg
    private static final float MAX_VELOCITY = 8;
    private static final float MIN_VELOCITY = 0;

    private static final float NOISE_FACTORY = 1;
    private int mPatternCnt = 0;

    protected Bitmap[] mBitmap;
    private int mBitmapHeight, mBitmapWidth;
    protected int mBitmapXCenter, mBitmapYCenter;
    protected Canvas[] mCanvas;

    private static final int NUMBER_OF_PATTERN = 30; // number of pattern bitmaps

    public LgeCharcoalTool(Context context) {
        super(ToolType.TYPE_LGE_CHARCOAL_PEN, MIN_LINE_WIDTH, MAX_LINE_WIDTH,
                60, VELOCITY_FACTOR);

        mVelocityAvg = new float[10];
        makePen();
    }

    private float getAverageVelocity(float velocity) {
        float sum = 0.0f;
        float average = 0.0f;

        // Clamped to the range 1 to 8, with MIN_POINT_SIZE as the lower bound.
        if (velocity > MAX_VELOCITY) {
            velocity = MAX_VELOCITY;
        } else if (velocity < MIN_POINT_SIZE) {
            velocity = MIN_POINT_SIZE;
        }

        mVelocityAvg[mCurrentIndex++] = velocity;

        if (mCurrentIndex == 10) {
            mCurrentIndex = 0;
        }

        for (float i : mVelocityAvg) {
            sum += i;
        }
        // Always divides by ten, so early values are damped: a first call with 8 returns 0.8.
        average = sum / mVelocityAvg.length;
        return average;
    }

    private Bitmap getBitmap(float velocity) {

        // The pre-increment starts at index 1 and wraps from 29 to 0; the velocity argument plays
        // no part in the choice.
        int index = ++mPatternCnt % NUMBER_OF_PATTERN;

        return mBitmap[index];
    }

    // Builds the pattern bitmaps: random small ovals inside a circle
    protected void makePen() {
        // Does nothing while mLoad is set, leaving the existing patterns in place.
        if(mLoad) return;

        // A line width of 20 gives 18 by 18 pixel patterns centered at 9, 9.
        mBitmapWidth = Math.round(getLineWidth() * 0.9f);
        mBitmapHeight = Math.round(getLineWidth() * 0.9f);

        mBitmapXCenter = mBitmapWidth / 2;
        mBitmapYCenter = mBitmapHeight / 2;

        double rBitmap = mBitmapWidth * 0.5;
        this.setUpdatedRegionOffset(mBitmapXCenter, mBitmapYCenter);

        if (mBitmap != null) {
            for (int i = 0; i < mBitmap.length; i++) {
                mBitmap[i].recycle();
            }
        } else {
            mBitmap = new Bitmap[NUMBER_OF_PATTERN];
        }

        if (mCanvas == null) {
            mCanvas = new Canvas[NUMBER_OF_PATTERN];
        }

        RectF shape = new RectF(0, 0, 0, 0);

        for (int i = 0; i < NUMBER_OF_PATTERN; i++) {
            mBitmap[i] = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight,
                    Bitmap.Config.ARGB_8888);
            mCanvas[i] = new Canvas(mBitmap[i]);

            // About 0.7 ovals per unit of width: an mLineWidth of 10 gives 7 ovals per pattern.
            for (int j = 0; j < mLineWidth * 0.7; j++) {
                do {
                    shape.left = mRandom.nextInt(mBitmapWidth);
                    shape.top = mRandom.nextInt(mBitmapHeight);
                    // Each oval is 1 to 3 pixels on each side.
                    shape.right = shape.left + mRandom.nextInt(MAX_POINT_SIZE) + MIN_POINT_SIZE;
                    shape.bottom = shape.top + mRandom.nextInt(MAX_POINT_SIZE) + MIN_POINT_SIZE;
                } while (rBitmap < Math.sqrt(Math.pow(rBitmap - shape.left, 2) + Math.pow(rBitmap - shape.top, 2)));
                mCanvas[i].drawOval(shape, mPaint);
            }
        }
    }

    public boolean isAlphaSupported() {
        return true;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);

        makePen();
    }

    public boolean isLineWidthSupported() {
        return true;
    }

    @Override
    public boolean setLineWidth(int lineWidth) {
        boolean result;
        result = super.setLineWidth(lineWidth);
        if (result) {
            makePen();
        }
        return result;
    }

    @Override
    public boolean setAlpha(int alpha) {
        boolean result = true;
        if (alpha < 0 || alpha > 255) {
            result = false;
        } else {
            // Alpha below 50 is raised to 50, so 30 becomes 50; out-of-range values return false
            // and change nothing.
            mBaseAlpha = (alpha < 50) ? 50 : alpha;
            mBaseAlphaNorm = ColorMath.alphaAt(mBaseAlpha);
            mPaint.setAlpha(mBaseAlpha);
            // Rebuilds the patterns, since their ovals were drawn with the old alpha.
            setColor(mPaint.getColor());
        }
        return result;
    }

    private int getNormalizedAlpha(float velocity, int baseAlpha) {
        float normalizedVelocity = (velocity - MIN_VELOCITY)
                / (MAX_VELOCITY - MIN_VELOCITY);
        // Linear fade: base 200 at an average of 4 gives 200 * (1 - 4/8) = 100, and an average of
        // 8 gives 0.
        float normalizedAlpha = baseAlpha * (1 - normalizedVelocity);
        return (int) normalizedAlpha;
    }    

    @Override
    public void onDraw(Canvas canvas) {
        LinkedList<TouchPoint> intermediatePoints = mBSplinePath.computeSplinePoints();

        if (intermediatePoints == null) {
            TouchPoint p = mBSplinePath.getCurrentPoint();
            // For a single point, one pattern is drawn at the current point with whatever alpha
            // mPaint last had.
            if (p != null)
                canvas.drawBitmap(getBitmap(p.pressure), p.x - mBitmapXCenter, p.y
                        - mBitmapYCenter, mPaint);
            return;
        }
        for (TouchPoint point : intermediatePoints) {
            // The point's pressure field is fed in as the velocity.
            int alpha = getNormalizedAlpha(getAverageVelocity(point.pressure),
                    mBaseAlpha);

            // The floor of 10 keeps fast strokes faintly visible.
            mPaint.setAlpha((alpha > MIN_ALPHA) ? alpha : MIN_ALPHA);

            Bitmap bitmap = getBitmap(point.pressure);

            canvas.drawBitmap(bitmap, point.x - mBitmapXCenter
                    + randomNoise((int) point.x, NOISE_FACTORY), point.y
                    - mBitmapYCenter + randomNoise((int) point.y, NOISE_FACTORY), mPaint);
        }
    }

    @Override
    protected int getSpace() {
        return 2;
    }
}
