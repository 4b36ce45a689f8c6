/*
 * Erases with a round, soft-edged brush by drawing through DST_OUT, which removes destination
 * alpha wherever the source has alpha. At alpha 255 it draws plain circles of radius mRadius.
 * Otherwise it stamps a precomputed white bitmap whose alpha falls from 255 inside mInnerRadius to
 * a floor of 3 at mRadius. initBitmap rebuilds that bitmap after width or alpha changes, and
 * mInnerRadius grows with alpha, so higher alpha gives a harder edge. A lone point is drawn once
 * per stroke, guarded by mIsOnePointDrawn until onRecreate clears it.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.LinkedList;

/**
 * A circular blur eraser.
 */

public class BlurEraserTool extends BaseTool {
    private static final float MIN_LINE_WIDTH = 4;
    private static final float MAX_LINE_WIDTH = 30;
    private static final float VELOCITY_FACTOR = 1f;

    private Bitmap mBitmap;
    /**
     * Set after a lone touch point has been stamped, so later redraws of the same stroke do not
     * erase it again.
     */
    private boolean mIsOnePointDrawn;

    private int mRadius, mInnerRadius;
    private int mBitmapWidth, mBitmapHeight;
    private int mBitmapXCenter, mBitmapYCenter;

    public BlurEraserTool(Context context) {
        super(ToolType.TYPE_ERASER, MIN_LINE_WIDTH, MAX_LINE_WIDTH, 60, VELOCITY_FACTOR);
        MIN_DISTATION = MIN_LINE_WIDTH;
        MAX_DISTATION = MIN_LINE_WIDTH * 2;
        mPaint.setColor(Color.WHITE);
        // Under DST_OUT the destination alpha is scaled by one minus the source alpha, so only the
        // paint's alpha matters, not its white color.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected int getSpace() {
        // Gives spacing 1 below width 2, spacing 2 below width 3, and spacing 3 otherwise.
        if (mLineWidth < 2) return 1;
        if (mLineWidth < 3) return 2;
        return 3;
    }

    @Override
    public Rect getUpdatedRegion() {
        // Returns null for an empty path or an inverted (unset) region. Otherwise it pads by the
        // brush half-size plus one and clamps to the screen, e.g. minX 10 with center 30 gives
        // left -21, clamped to 0.
        if (mBSplinePath.getPoints().size() == 0 || mRegionMinX > mRegionMaxX || mRegionMinY > mRegionMaxY) return null;
        int realLeft = (int)(mRegionMinX - mBitmapXCenter - 1);
        realLeft = realLeft < 0 ? 0 : realLeft;
        int realTop = (int)(mRegionMinY - mBitmapYCenter - 1);
        realTop = realTop < 0 ? 0 : realTop;
        int right = (int)(mRegionMaxX + mBitmapXCenter + 1);
        right = right > mScreenWidth ? mScreenWidth : right;
        int bottom = (int)(mRegionMaxY + mBitmapYCenter + 1);
        bottom = bottom > mScreenHeight ? mScreenHeight : bottom;
        return new Rect(realLeft, realTop, right, bottom);
    }

    public boolean isLineWidthSupported() {
        return true;
    }

    public boolean isAlphaSupported() {
        return true;
    }

    @Override
    public boolean setLineWidth(int lineWidthPercent) {
        boolean result = super.setLineWidth(lineWidthPercent);
        // mRadius stays 0 until initBitmap first runs, so the first call builds the bitmap even
        // when the base class reports no change.
        if (result || mRadius == 0){
            initBitmap();
        }
        return result;
    }

    @Override
    public boolean setAlpha(int alpha) {
        // Out-of-range values return false. An unchanged value returns true without rebuilding the
        // bitmap.
        if (alpha >= 0 && alpha <= 255){
            if (mBaseAlpha != alpha){
                if (alpha == 0) alpha = 1;// an alpha of 0 is kept as 1
                mBaseAlpha = alpha;
                mBaseAlphaNorm = ColorMath.alphaAt(mBaseAlpha);
                initBitmap();
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * Color is ignored, because under DST_OUT only source alpha affects the result.
     */
    @Override
    public void setColor(int color) {
    }

    private int getAlphaPixel(int x, int y) {
        float d = (float) Math.sqrt((x - mBitmapXCenter) * (x - mBitmapXCenter) + (y - mBitmapYCenter) * (y - mBitmapYCenter));
        if (d > mRadius) {
            return 0;
        } else if (d < mInnerRadius) {
            return 255;
        } else {
            // The falloff is linear between the two radii, e.g. radius 30, inner 15 and d 22.5
            // give 127. The floor of 3 keeps pixels at the rim from being fully transparent.
            int alpha = (int) ((1 - (d - mInnerRadius) / (mRadius - mInnerRadius)) * 255);
            alpha = alpha < 3 ? 3 : alpha;
            return alpha;
        }
    }

    private void initBitmap() {
        // The stamp size follows mMaxLineWidth as it stands after the base class's width handling.
        mRadius = (int)mMaxLineWidth;
        // The 14s cancel, leaving alpha / 255 * radius, e.g. alpha 128 with radius 30 gives 15,
        // and alpha 255 gives the full radius.
        mInnerRadius = (int) (mBaseAlpha * 14f / 255f * (mRadius / 14f));
        mBitmapWidth = 2 * mRadius;
        mBitmapHeight = mBitmapWidth;
        mBitmapXCenter = mRadius;
        mBitmapYCenter = mRadius;
        int[] pixels = new int[mBitmapWidth * mBitmapHeight];

        mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        int index = 0;
        for (int y = 0; y < mBitmapHeight; y++) {
            for (int x = 0; x < mBitmapWidth; x++) {
                pixels[index] = getAlphaPixel(x, y);
                // Each pixel is white, with the distance-based alpha in the top byte.
                pixels[index] = 0x00FFFFFF | (getAlphaPixel(x, y) << 24);
                index++;
            }
        }
        canvas.drawBitmap(pixels, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight, true, paint);
        // A stamp reaches mRadius around its center, plus one pixel of margin.
        setUpdatedRegionOffset(mRadius + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBitmap != null){
            mBitmap.recycle();
        }
    }

    @Override
    public void onRecreate() {
        super.onRecreate();
        // Clearing the flag lets the next stroke's first tap be stamped.
        mIsOnePointDrawn = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        LinkedList<TouchPoint> points = mBSplinePath.computeSplinePoints();
        if (points != null) {
            for (TouchPoint point : points) {
                // At alpha 255 the inner radius reaches the full radius, so a solid circle matches
                // the fully opaque bitmap disk without stamping it.
                if (mBaseAlpha == 255) {
                    canvas.drawCircle(point.x, point.y, mRadius, mPaint);
                } else {
                    // The point is truncated to whole pixels before the integer center offset is
                    // applied.
                    canvas.drawBitmap(mBitmap, (int) point.x - mBitmapXCenter, (int) point.y - mBitmapYCenter, mPaint);
                }
            }
        } else {
            TouchPoint point = mBSplinePath.getCurrentPoint();
            if (point != null && !mIsOnePointDrawn) {
                if (mBaseAlpha == 255) {
                    canvas.drawCircle(point.x, point.y, mRadius, mPaint);
                } else {
                    // Each DST_OUT pass scales the remaining alpha again, so three passes of a 0.5
                    // stamp leave 0.125 instead of 0.5.
                    canvas.drawBitmap(mBitmap, (int) point.x - mBitmapXCenter, (int) point.y - mBitmapYCenter, mPaint);
                    canvas.drawBitmap(mBitmap, (int) point.x - mBitmapXCenter, (int) point.y - mBitmapYCenter, mPaint);
                    canvas.drawBitmap(mBitmap, (int) point.x - mBitmapXCenter, (int) point.y - mBitmapYCenter, mPaint);
                }
                mIsOnePointDrawn = true;
            }
        }
    }
}
