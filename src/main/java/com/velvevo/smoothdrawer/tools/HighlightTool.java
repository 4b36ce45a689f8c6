/*
 * Draws a highlighter stroke. Each spline point except the last gets a circle of radius
 * mMaxLineWidth, and both ends of the stroke get a rotated cap made of a rectangle plus a
 * recolored pattern bitmap loaded from a drawable resource. The stroke arrives in pieces, so an
 * end cap drawn in one call is undone in the next. Before drawing the cap, onDraw copies the
 * work-layout pixels under the new end point into mRegionBitmap, and on the next call it draws
 * that copy back before extending the line. mFirstPoint and mLastPoint carry this state between
 * calls, and onRecreate clears it. onDraw does nothing until onNewWorkLayout has supplied a work
 * bitmap.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.resources.DrawableIds;

import java.util.LinkedList;

public class HighlightTool extends BaseTool {
	
	// CONSTANTS
	
	private static final float MIN_LINE_WIDTH = 4.0f;
	private static final float MAX_LINE_WIDTH = 22.f;
	private static final float VELOCITY_FACTOR = 7.0f;
	
	// /////////////////////////////
	
	private TouchPoint mFirstPoint, mLastPoint;
	
	/**
	 * Pattern bitmap used for both caps. It holds the resource image scaled to a height of 2 *
	 * mPatternR and tinted by applyColorToMask.
	 */
	protected Bitmap mBitmap;
	protected Canvas mBitmapCanvas;
	protected Resources mResources;
	
	/**
	 * Cached ARGB copy of mBitmap's pixels. Its length is mBitmapWidth * mBitmapHeight, so
	 * applyColorToMask only fits bitmaps of exactly that size.
	 */
	protected int[] mBitmapPixels;
	protected int mBitmapHeight, mBitmapWidth;
	protected float mBitmapXCenter, mBitmapYCenter;
	protected float mBitmapOffset;
    /**
     * Paint for the pattern bitmap; setColor gives it an alpha slightly above the tool alpha.
     */
    private Paint mBitmapPaint = new Paint();
	
	/**
	 * mRegionPaint uses SRC so the saved region replaces the pixels under it, alpha included,
	 * instead of blending over the old end cap.
	 */
	private Paint mRegionPaint, mClearPaint;
	private int mRegionHalfSize, mRegionSize;
	private Bitmap mRegionBitmap, mWorkBitmap;
	private int[] mRegionPixels;
	/**
	 * Cap radius in pixels, taken as the integer part of mMaxLineWidth; each cap rectangle is 2 *
	 * mPatternR tall.
	 */
	private int mPatternR;

	public HighlightTool(Context context) {
		super(ToolType.TYPE_HIGHLIGHT, MIN_LINE_WIDTH, MAX_LINE_WIDTH,
				60, VELOCITY_FACTOR);
		mResources = context.getResources();

		 mPaint.setXfermode(new PorterDuffXfermode(
				 PorterDuff.Mode.SRC));
		// calculateSize must run before initBitmap, because initBitmap scales the pattern from
		// mPatternR.
		calculateSize();
		setAlpha(mBaseAlpha / 2);

		mRegionPaint = new Paint();
		mRegionPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC));
		
		mClearPaint = new Paint();
		mClearPaint.setColor(Color.TRANSPARENT);
		mClearPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC));
		
		initBitmap();
	}
	
	private void calculateSize() {

		float lineWidthSqr = mMaxLineWidth * mMaxLineWidth;
        // This is half the diagonal of a square whose side is 2 * mMaxLineWidth. For a width of
        // 22, sqrt(968) ≈ 31.1 rounds to 31, and the saved region is 62 by 62.
        mRegionHalfSize = (int)Math.round(Math.sqrt(lineWidthSqr + lineWidthSqr));
		mRegionSize = 2 * mRegionHalfSize;
		mRegionPixels = new int[mRegionSize * mRegionSize];
		mRegionBitmap = Bitmap.createBitmap(mRegionSize, mRegionSize,
				Bitmap.Config.ARGB_8888);
        mLineWidthPixels = mRegionSize;

		mPatternR = (int) mMaxLineWidth;		
        // With half size 31 and mPatternR 22 this is 31 + 2 + 66 / 10 = 39 in integer arithmetic.
        this.setUpdatedRegionOffset(mRegionHalfSize + 2 + 3 * mPatternR / 10);
	}
	
	// Replaces the RGB part of every pixel (except transparent white) with the given color, keeping alpha
	protected void applyColorToMask(int color, Bitmap area, boolean reset) {
		// There is nothing to recolor until initBitmap has filled the cache.
		if (mBitmapPixels == null)
			return;
		// With reset false the cached pixels are reused. The loop only rewrites RGB, so the alpha
		// mask survives repeated recoloring.
		if (reset) {
			area.getPixels(mBitmapPixels, 0, mBitmapWidth, 0, 0,
					mBitmapWidth, mBitmapHeight);
		}
		for (int i = 0; i < mBitmapPixels.length; i++) {
			int pixel = mBitmapPixels[i];
			if (pixel == 0xFFFFFF)
				continue;
			// Keeps the alpha byte and ORs in the color's RGB; e.g. 0x80123456 with color
			// 0xFFFF0000 becomes 0x80FF0000.
			pixel = pixel & ~0xFFFFFF;
			pixel = pixel | (0xFFFFFF & color);
			mBitmapPixels[i] = pixel;
		}
		// Writes the result back into area, which must be mBitmapWidth by mBitmapHeight.
		area.setPixels(mBitmapPixels, 0, mBitmapWidth, 0, 0,
				mBitmapWidth, mBitmapHeight);
	}
	
    public boolean isLineWidthSupported() {
        return true;
    }

	protected void initBitmap() {
		Bitmap originalBitmap = BitmapFactory.decodeResource(mResources,
				DrawableIds.highlight2);
		// Scales the resource to a height of 2 * mPatternR and keeps its aspect ratio; e.g. a 100
		// by 200 image with mPatternR 22 becomes 22 by 44.
		final int newHeight = mPatternR * 2;
		final int origWidth = originalBitmap.getWidth();
		final int origHeight = originalBitmap.getHeight();
		final float scaleHeight = newHeight;
		final float scaleWidth = (float) (origWidth * newHeight) / origHeight;
		Bitmap bitmap = Bitmap.createScaledBitmap(originalBitmap,
				(int) scaleWidth, (int) scaleHeight, true);
		mBitmapWidth = bitmap.getWidth();
		mBitmapHeight = bitmap.getHeight();
		mBitmapXCenter = mBitmapWidth / 2;
		mBitmapYCenter = mBitmapHeight / 2;
		mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight,
				Bitmap.Config.ARGB_8888);
		mBitmapCanvas = new Canvas(mBitmap);
		// mPaint uses SRC mode, so drawing at full alpha copies the scaled pixels unchanged into
		// mBitmap; the alpha is set back afterwards.
		mPaint.setAlpha(0xFF);
		mBitmapCanvas.drawBitmap(bitmap, 0, 0, mPaint);
		mBitmapPixels = new int[mBitmapWidth * mBitmapHeight];
		mBitmap.getPixels(mBitmapPixels, 0, mBitmapWidth, 0, 0,
				mBitmapWidth, mBitmapHeight);
		mPaint.setAlpha(mBaseAlpha);
		// With mPatternR 22 this is 22 - 2 + 66 / 20 = 23 in integer arithmetic.
		mBitmapOffset = mPatternR - 2 + 3 * mPatternR / 20;
	}
	
	@Override
    public void onDraw(Canvas canvas) {
        if(mWorkBitmap == null || mWorkBitmap.isRecycled()) return;

		LinkedList<TouchPoint> intermediatePoints = mBSplinePath.computeSplinePoints();
		// With no spline segment yet, draw a single dab with both caps at the current point, back
		// to back at a random angle from 0 to 179 degrees.
		if (intermediatePoints == null || intermediatePoints.size() <= 0) {
			TouchPoint p = mBSplinePath.getCurrentPoint();
			if (p != null) {
				final int rot = mRandom.nextInt(180);
				canvas.drawCircle(p.x, p.y, mMaxLineWidth, mPaint);
				canvas.save();
				canvas.rotate(rot, p.x, p.y);
				// The cap is a rectangle 4R/3 wide on one side of the point in the rotated frame,
				// with the pattern placed just beyond its outer edge.
				canvas.drawRect(p.x - mPatternR * 4 / 3, p.y - mPatternR,
						p.x, p.y + mPatternR, mPaint);
				canvas.drawBitmap(mBitmap, p.x - mPatternR * 4 / 3 - mPatternR * 15 / 100
						,
						p.y - mBitmapYCenter, mBitmapPaint);
				canvas.restore();
				canvas.save();
				// The opposite cap is turned a further 180 degrees.
				canvas.rotate(180 + rot, p.x, p.y);
				canvas.drawRect(p.x - mPatternR + 2, p.y - mPatternR, p.x, p.y
						+ mPatternR, mPaint);
				canvas.drawBitmap(mBitmap, p.x - mBitmapOffset, p.y
						- mBitmapYCenter, mBitmapPaint);
				canvas.restore();
			}
			return;
		}

		final int drawPointsNumber = intermediatePoints.size() - 1;

        final int maxX = mScreenWidth;
        final int maxY = mScreenHeight;
        final int maxXOffset = mRegionSize;
        final int maxYOffset = mRegionSize;
        final int regionHalfSize = mRegionHalfSize;

        int width = mRegionSize;
        int height = mRegionSize;
        int drawXOffset;
        int drawYOffset;
        int touchLastPointX;
        int touchLastPointY;

        {
            // restore the area saved under the previous end cap
            if (mLastPoint != null) {
                touchLastPointX = (int)mLastPoint.x;
                touchLastPointY = (int)mLastPoint.y;
                // Draws back the pixels saved under the previous end cap, replacing that cap
                // before the line continues.
                canvas.drawBitmap(mRegionBitmap, touchLastPointX - regionHalfSize, touchLastPointY - regionHalfSize,
                        mRegionPaint);
            } else {
                // On the first call of a stroke, remember where it starts so the start cap is
                // drawn once below.
                mFirstPoint = intermediatePoints.getFirst();
            }
            int patternPointStartIndex = 0;
            int patternPointEndIndex = drawPointsNumber;
            // The last point is skipped here because it gets the end cap instead.
            for (int i = patternPointStartIndex; i < patternPointEndIndex; i++) {
                TouchPoint p = intermediatePoints.get(i);
                canvas.drawCircle(p.x, p.y, mMaxLineWidth, mPaint);
            }

            mLastPoint = intermediatePoints.getLast();
        }

		final TouchPoint pointStart = mFirstPoint;
		final TouchPoint pointEnd = mLastPoint;

		if (pointStart != null && pointEnd != null) {
			canvas.save();
			// The point's color field is used as the rotation angle in degrees.
			canvas.rotate(pointStart.color, pointStart.x, pointStart.y);
			canvas.drawRect(pointStart.x - mPatternR * 4 / 3, pointStart.y
					- mPatternR, pointStart.x, pointStart.y + mPatternR,
					mPaint);
			canvas.drawBitmap(mBitmap, pointStart.x - mPatternR * 4 / 3 - mPatternR * 15 / 100, pointStart.y
					- mBitmapYCenter, mBitmapPaint);
			canvas.restore();
			// Cleared so that later calls for the same stroke do not draw the start cap again.
			mFirstPoint = null;
		}

        final TouchPoint point = intermediatePoints.getLast();
        if (point == null) return;

        touchLastPointX = (int)point.x;
        touchLastPointY = (int)point.y;

        // save the area under the new end cap, clipped to the screen
        int xOffset = touchLastPointX - regionHalfSize;
        // Clips the saved region to the screen. On the left, x 10 with half size 31 gives xOffset
        // -21, so 41 columns are copied into the region starting at column 21. On the right, x
        // 1070 on a 1080 screen gives xOffset 1039, so 1080 - 1039 = 41 columns are copied
        // starting at column 0.
        if (xOffset < 0) {
            drawXOffset = xOffset;
        } else if (xOffset + maxXOffset > maxX) {
            drawXOffset = maxX - xOffset;
        } else {
            drawXOffset = 0;
        }

        int yOffset = touchLastPointY - regionHalfSize;
        if (yOffset < 0) {
            drawYOffset = yOffset;
        } else if (yOffset + maxYOffset > maxY) {
            drawYOffset = maxY - yOffset;
        } else {
            drawYOffset = 0;
        }
        if (drawXOffset != 0 || drawYOffset != 0) {
            if (drawXOffset < 0) {
                width += drawXOffset;
                drawXOffset = -drawXOffset;
                xOffset = 0;
            } else {
                if (drawXOffset > 0) {
                    width = drawXOffset;
                    drawXOffset = 0;
                }
            }

            if (width < 0) {
                width = 0;
            } else if (width > mWorkBitmap.getWidth()) {
                width = mWorkBitmap.getWidth();
            }

            if (drawYOffset < 0) {
                height += drawYOffset;
                drawYOffset = -drawYOffset;
                yOffset = 0;
            } else {
                if (drawYOffset > 0) {
                    height = drawYOffset;
                    drawYOffset = 0;
                }
            }

            if (height < 0) {
                height = 0;
            } else if (height > mWorkBitmap.getHeight()) {
                height = mWorkBitmap.getHeight();
            }

            // The stride equals the clipped width, so the buffer holds the clipped rows packed
            // together before they go into the region bitmap at the clip offset.
            mWorkBitmap.getPixels(mRegionPixels, 0, width, xOffset, yOffset, width, height);
            mRegionBitmap.setPixels(mRegionPixels, 0, width, drawXOffset, drawYOffset, width, height);
        } else {
            // If the region's far edge falls outside the work bitmap, return without saving the
            // region or drawing the end cap.
            if (touchLastPointX + regionHalfSize < 0 || touchLastPointX + regionHalfSize > mWorkBitmap.getWidth() ||
                    touchLastPointY + regionHalfSize <= 0 || touchLastPointY + regionHalfSize > mWorkBitmap.getHeight()) {
                return;
            }
            mWorkBitmap.getPixels(mRegionPixels, 0, maxXOffset, xOffset, yOffset, maxXOffset, maxYOffset);
            mRegionBitmap.setPixels(mRegionPixels, 0, maxXOffset, 0, 0, maxXOffset, maxYOffset);
        }

		canvas.save();
		// The end cap faces the opposite way from the start cap: it uses the same rotation field
		// plus 180 degrees and places the pattern mBitmapOffset from the point.
		canvas.rotate(point.color + 180, point.x, point.y);
		canvas.drawRect(point.x - mPatternR + 2, point.y - mPatternR,
				point.x, point.y + mPatternR, mPaint);
		canvas.drawBitmap(mBitmap, point.x - mBitmapOffset, point.y
				- mBitmapYCenter, mBitmapPaint);
		canvas.restore();
	}

    @Override
    public void onNewWorkLayout(Bitmap areaBitmap) {
        super.onNewWorkLayout(areaBitmap);
        mWorkBitmap = areaBitmap;
    }

    public boolean isAlphaSupported() {
    	return true;
    }
    
    @Override
    public void onRecreate() {
    	super.onRecreate();
    	// Forgetting both points makes the next onDraw start a new stroke instead of restoring a
    	// region saved before the recreate.
    	mFirstPoint = null;
    	mLastPoint = null;
    }
    
    @Override
    public void setColor(int color) {
    	super.setColor(color);
    	int alpha = getAlpha();
    	// The pattern is drawn a little more opaque than the tool alpha: 127 becomes 130, and
    	// anything from 253 up becomes 255.
    	if (alpha < 253) alpha += 3;
    	else alpha = 255;
    	mBitmapPaint.setAlpha(alpha);
    	applyColorToMask(color, mBitmap, false);
    }
    
    @Override
    public boolean setLineWidth(int lineWidth) {
    	boolean result = super.setLineWidth(lineWidth);
    	if (result) {
    		// The sizes depend on the new maximum width, and initBitmap reloads the uncolored
    		// resource, so the current color must be applied again.
    		calculateSize();	
    		initBitmap();
    		applyColorToMask(getColor(), mBitmap, false);
    	}
    	return result;
    }

    @Override
    protected int getSpace() {
        return 1;
    }
}
