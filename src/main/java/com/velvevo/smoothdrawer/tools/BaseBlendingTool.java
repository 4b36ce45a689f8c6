/*
 * Base for tools that stamp a bitmap at each spline point onto the canvas and, when the stroke
 * ends, rewrite the work layer's RGB inside the touched region with the base color while keeping
 * each pixel's alpha. Each stamp grows a bounding box through checkRegion. mergeColors uses that
 * box once per stroke, guarded by isColorMerged. clearData resets the box and the guard on
 * onRecreate and setColor. onNewWorkLayout and onNewBaseLayout must supply the layout and buffer
 * sizes before a stroke ends. Subclasses supply drawMask and getBitmap.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.Arrays;
import java.util.LinkedList;

public abstract class BaseBlendingTool extends BaseImageTool {
	
	protected int mBaseColor;
	protected Bitmap mLayoutBitmap;
	protected int[] mScreenColors;
	protected int[] mScreenBackground;
	protected boolean mFlagLoadScreen = true;
	protected boolean isColorMerged;
	
	protected int mMinX = Integer.MAX_VALUE;
	protected int mMinY = Integer.MAX_VALUE;
	protected int mMaxX = Integer.MIN_VALUE;
	protected int mMaxY = Integer.MIN_VALUE;
	
	public BaseBlendingTool(Context context, int type, int lineWidth, float velocityFactor) {
		super(context, type, lineWidth, velocityFactor);
	}
	
	private void clearData ()	{
		isColorMerged = false;
		
		mMinX = Integer.MAX_VALUE;
		mMinY = Integer.MAX_VALUE;
		mMaxX = Integer.MIN_VALUE;
		mMaxY = Integer.MIN_VALUE;
		
		if (mScreenBackground != null)
			Arrays.fill(mScreenBackground, 0);
	}
	
	protected void checkRegion (int x0, int y0, int x1, int y1)	{
		if (x0 < mMinX)
			mMinX = x0;
		if (y0 < mMinY)
			mMinY = y0;
		
		if (x1 > mMaxX)
			mMaxX = x1;
		if (y1 > mMaxY)
			mMaxY = y1;
	}
	
	/**
	 * Hook called with each clipped stamp rectangle and the offset (px, py) of its visible part
	 * within the stamp bitmap. It does nothing here.
	 */
	protected void drawMask (int x, int y, int width, int height, int px, int py)	{}
	
	/**
	 * Buffers are reallocated only when the size changes. mScreenColors is allocated only when
	 * mFlagLoadScreen is set.
	 */
	protected void initScreen (int width, int height)	{
		if (mScreenWidth == width && mScreenHeight == height)
			return;
		
		mScreenWidth = width;
		mScreenHeight = height;
		mScreenBackground = new int[mScreenWidth * mScreenHeight];
		
		if (mFlagLoadScreen)
			mScreenColors = new int[mScreenBackground.length];
	}
	
	protected void mergeColors ()	{
		if (isColorMerged)
			return;
		else
			isColorMerged = true;
		
		// The whole layer is read and written back, but only pixels inside the bounds change. If
		// nothing was stamped, the bounds stay at their extremes and the loops do not run.
		mLayoutBitmap.getPixels(mScreenBackground, 0, mScreenWidth, 0, 0, mScreenWidth, mScreenHeight);
		int srcIndex;
		
		// replace the RGB part inside the touched region with the base color, keeping alpha
		for (int y = mMinY; y < mMaxY; y++)	{
			srcIndex = y * mScreenWidth + mMinX;
			for (int x = mMinX; x < mMaxX; x++)	{
				mScreenBackground[srcIndex] = (mScreenBackground[srcIndex] & 0xff000000) | (mBaseColor);
				srcIndex += 1;
			}
		}
		
		mLayoutBitmap.setPixels(mScreenBackground, 0, mScreenWidth, 0, 0, mScreenWidth, mScreenHeight);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		boolean isLast = mBSplinePath.isEnded();
		
		// A stroke that ended with no pending points is merged and the path is reset without
		// drawing.
		if (isLast && !mBSplinePath.hasPendingPoints())	{
			mergeColors();
			mBSplinePath.reset();
			return;
		}
		
		int x, y, px, py, w, h;
		LinkedList<TouchPoint> points = mBSplinePath.computeSplinePoints();
		
		if (points != null)	{
			for (TouchPoint point : points)	{
				x = (int) getX(point.x);
				y = (int) getX(point.y);
				
				px = 0;
				py = 0;
				
				// Stamps are clipped to the screen. Example: x = -5 with a 20 px bitmap gives w =
				// 15, px = 5, and x = 0.
				if (x < 0)	{
					w = mBitmapWidth + x;
					px = -x;
					x = 0;
				}
				else if (x + mBitmapWidth > mScreenWidth)	{
					w = mScreenWidth - x;
					px = 0;
				}
				else
					w = mBitmapWidth;
				
				if (y < 0)	{
					h = mBitmapHeight + y;
					py = -y;
					y = 0;
				}
				else if (y + mBitmapHeight > mScreenHeight)
					h = mScreenHeight - y;
				else
					h = mBitmapHeight;
				
				drawMask(x, y, w, h, px, py);
				checkRegion(x, y, x + w, y + h);
				
				canvas.drawBitmap(getBitmap(point), x, y, mPaint);
			}
		}
		
		// The final call merges after its last stamps; mergeColors runs at most once until
		// clearData resets the guard.
		if (isLast)
			mergeColors();
	}
	
	@Override
	public void onNewBaseLayout(Bitmap layout) {
		initScreen(layout.getWidth(), layout.getHeight());
		
		if (mFlagLoadScreen)	{
			layout.getPixels(mScreenColors, 0, mScreenWidth, 0, 0, mScreenWidth, mScreenHeight);
		}
	}
	
	@Override
	public boolean onNewPoint(MotionEvent point, VelocityTracker tracker) {
		return super.onNewPoint(point, tracker);
	}
	
	@Override
	public void onNewWorkLayout(Bitmap layout) {
		mLayoutBitmap = layout;
	}
	
	@Override
	public void onRecreate() {
		super.onRecreate();
		clearData();
	}
	
	@Override
	public void onRecreate(Bitmap layout) {
		onRecreate();
		// The screen colors are reloaded from the given layout only when that buffer already
		// exists.
		if (mScreenColors != null)	{
			layout.getPixels(mScreenColors, 0, mScreenWidth, 0, 0, mScreenWidth, mScreenHeight);
		}
	}
	
	@Override
	public void setColor(int color) {
		super.setColor(color);
		// Only the RGB bits are kept, so mergeColors can combine them with each pixel's existing
		// alpha.
		mBaseColor = color & 0xffffff;
		clearData();
	}
}
