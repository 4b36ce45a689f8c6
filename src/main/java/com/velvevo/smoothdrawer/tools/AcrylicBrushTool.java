/*
 * Stamps a cluster of fourteen small alpha-mask dots around each spline point of a stroke, tinted
 * with the current color. Each point's pressure field is mapped to a value between 0 and 1, held
 * in the variable named velocity. That value sets the alpha threshold and fade that modifyBitmap
 * uses to recolor the two shared mask bitmaps, and it decides how many dots, up to three, are
 * hidden for a few points. setColor prepares the two tint colors and forces the next recolor.
 * setLineWidth rescales the masks and dot offsets, then recomputes the redraw region that
 * calculateRegionOffset reports to the base tool.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import app.resources.DrawableIds;

import java.util.LinkedList;

public class AcrylicBrushTool extends BaseTool	{
	
	private static final float VELOCITY_BORDER_MAX = 4.6f;
	private static final float VELOCITY_BORDER_MIN = 0.15f;
	
	/**
	 * One dot of the cluster: its offset from the touch point, the unscaled origin offset, an
	 * index into mMasks, and a countdown of points during which it is hidden (hidden while above
	 * 0).
	 */
	private class DrawPoint {
		public int offsetX;
		public int offsetY;
		
		public int originX;
		public int originY;
		
		public int maskIndex;
		
		public int skipFrames;
		
		
		public DrawPoint (int pX, int pY, int mask) {
			offsetX = pX;
			offsetY = pY;
			
			originX = pX;
			originY = pY;
			
			maskIndex = mask;
		}
		
		/**
		 * Factors above 0.9 restore the unscaled offsets. Smaller factors truncate toward zero, so
		 * an origin of 40 at factor 0.5 becomes 20.
		 */
		public void scale (float factor) {
			if (factor > 0.9f)	{
				offsetX = originX;
				offsetY = originY;
			}
			else	{
				offsetX = (int) (originX * factor);
				offsetY = (int) (originY * factor);
			}
		}
	}
	
	/**
	 * Dots currently hidden. Only the first mSkipCount entries are meaningful, because removal
	 * shifts the array left and leaves the tail unchanged.
	 */
	private DrawPoint[] mSkipPoints = new DrawPoint[3];
	private int mSkipCount;
	/**
	 * Number of upcoming points during which the hidden-dot target is frozen at the current
	 * mSkipCount. It is set after a dot is unhidden.
	 */
	private int mNoCheckSkip;
	
	/**
	 * Holds one dot image: an ARGB_8888 source copy, a working bitmap at the current scale, its
	 * alpha values, and a pixel buffer of the same size that modifyBitmap fills with tinted
	 * pixels.
	 */
	private class MaskBitmap	{
		Bitmap scaledBitmap;
		Bitmap sourceBitmap;
		int[] alphaValues;
		int[] argbPixels;
		int width;
		int height;
		
		public MaskBitmap (Resources res, int drawableId)	{
			Bitmap tmpBmp = BitmapFactory.decodeResource(res, drawableId);
			// The decoded image is drawn into a new ARGB_8888 bitmap so pixel reads and writes
			// always use 32-bit ARGB. The temporary bitmap is then recycled.
			sourceBitmap = Bitmap.createBitmap(tmpBmp.getWidth(), tmpBmp.getHeight(), Bitmap.Config.ARGB_8888);
			
			Canvas c = new Canvas(sourceBitmap);
			c.drawBitmap(tmpBmp, 0, 0, mPaint);
			
			tmpBmp.recycle();
			
			rescale(1.0f);
		}
		
		public void rescale (float ratio)	{
			
			// Ratios of 1 or more copy the source at its own size, so masks never grow beyond it.
			// Smaller ratios truncate the size, so 20 px at 0.667 becomes 13 px.
			if (ratio >= 1.0f)
				scaledBitmap = Bitmap.createBitmap(sourceBitmap);
			else
				scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (sourceBitmap.getWidth() * ratio), (int) (sourceBitmap.getHeight() * ratio), false);
			
			width = scaledBitmap.getWidth();
			height = scaledBitmap.getHeight();
			
			argbPixels = new int[width * height];
			alphaValues = new int[argbPixels.length];
			
			scaledBitmap.getPixels(alphaValues, 0, width, 0, 0, width, height);
			
			// keep only the alpha channel of each pixel
			for (int i = 0; i < alphaValues.length; i++)
				alphaValues[i] = (alphaValues[i] >> 24) & 0xff;
		}
	}
	
	private MaskBitmap[] mMasks;
	private DrawPoint[] mDrawPoints;
	private int mColor1, mColor2;
	private float mLastV;
	
	public AcrylicBrushTool(Context context) {
		// The value 12 * 5 (60) is the same width at which setLineWidth uses a scale ratio of
		// exactly 1.
		super(ToolType.TYPE_ACRYLIC_BRUSH, -1 , -1, 12 * 5, 1);
		
		mMasks = new MaskBitmap[2];
		mMasks[0] = new MaskBitmap(context.getResources(), DrawableIds.acr_small_dot);
		mMasks[1] = new MaskBitmap(context.getResources(), DrawableIds.acr_medium_dot);
		
		// Dot offsets are fixed multiples of half the default width, rounded to whole pixels.
		float delta = DrawingDefaults.defaultWidth / 2.0f;
		
		final float SHIFT_X = 0.0f;
		final float SHIFT_Y = 0.0f;
		
		mDrawPoints = new DrawPoint[14];
		
		mDrawPoints[0] = new DrawPoint(Math.round(22 * delta + SHIFT_X), Math.round(-12 * delta + SHIFT_Y), 0);
		mDrawPoints[1] = new DrawPoint(Math.round(20 * delta + SHIFT_X), Math.round(-4 * delta + SHIFT_Y), 0);
		mDrawPoints[2] = new DrawPoint(Math.round(16 * delta + SHIFT_X), Math.round(1 * delta + SHIFT_Y), 1);
		mDrawPoints[3] = new DrawPoint(Math.round(14 * delta + SHIFT_X), Math.round(-8 * delta + SHIFT_Y), 1);
		mDrawPoints[4] = new DrawPoint(Math.round(10 * delta + SHIFT_X), Math.round(9 * delta + SHIFT_Y), 0);
		mDrawPoints[5] = new DrawPoint(Math.round(9 * delta + SHIFT_X), Math.round(10 * delta + SHIFT_Y), 1);
		mDrawPoints[6] = new DrawPoint(Math.round(6 * delta + SHIFT_X), Math.round(16 * delta + SHIFT_Y), 1);
		mDrawPoints[7] = new DrawPoint(Math.round(4 * delta + SHIFT_X), Math.round(6 * delta + SHIFT_Y), 1);
		mDrawPoints[8] = new DrawPoint(Math.round(4 * delta + SHIFT_X), Math.round(-7 * delta + SHIFT_Y), 0);
		mDrawPoints[9] = new DrawPoint(Math.round(-1 * delta + SHIFT_X), Math.round(1 * delta + SHIFT_Y), 1);
		mDrawPoints[10] = new DrawPoint(Math.round(-1 * delta + SHIFT_X), Math.round(15 * delta + SHIFT_Y), 0);
		mDrawPoints[11] = new DrawPoint(Math.round(-7 * delta + SHIFT_X), Math.round(5 * delta + SHIFT_Y), 0);
		mDrawPoints[12] = new DrawPoint(Math.round(-8 * delta + SHIFT_X), Math.round(14 * delta + SHIFT_Y), 1);
		mDrawPoints[13] = new DrawPoint(Math.round(-10 * delta + SHIFT_X), Math.round(22 * delta + SHIFT_Y), 1);
		
		// This must run after the masks exist, because it reads each mask's scaled size.
		calculateRegionOffset();
	}
	
	protected AcrylicBrushTool(Context context, int type) {
		super(type, -1 , -1, 12 * 5, 1);
		
		mMasks = new MaskBitmap[2];
		mMasks[0] = new MaskBitmap(context.getResources(), DrawableIds.acr_small_dot);
		mMasks[1] = new MaskBitmap(context.getResources(), DrawableIds.acr_medium_dot);
		
	}
	
	/**
	 * Finds the bounding box of all dots relative to the touch point: the minimum of their
	 * top-left offsets and the maximum of offset plus mask size. It must be rerun whenever offsets
	 * or mask sizes change.
	 */
	private void calculateRegionOffset ()	{
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		
		int x0, y0, x1, y1;
		
		for (int i = 0; i < mDrawPoints.length; i++)	{
			x0 = mDrawPoints[i].offsetX;
			y0 = mDrawPoints[i].offsetY;
			
			if (minX > x0)
				minX = x0;
			if (minY > y0)
				minY = y0;
			
			x1 = mDrawPoints[i].offsetX + mMasks[mDrawPoints[i].maskIndex].scaledBitmap.getWidth();
			y1 = mDrawPoints[i].offsetY + mMasks[mDrawPoints[i].maskIndex].scaledBitmap.getHeight();
			
			if (maxX < x1)
				maxX = x1;
			if (maxY < y1)
				maxY = y1;
		}
		
		setUpdatedRegionOffset(Math.abs(minX), Math.abs(minY), Math.abs(maxX), Math.abs(maxY));
	}
	
	/**
	 * Rewrites both mask bitmaps from their alpha values. Pixels at or above base keep their own
	 * alpha in mColor1, except alpha 201 to 209, which use mColor2. Pixels below base get alpha
	 * times velocity and become fully transparent when that is under 26. With base 128 and
	 * velocity 0.5, alpha 100 becomes 50 in mColor1, and alpha 40 becomes 20, which is dropped to
	 * 0.
	 */
	private void modifyBitmap (int base, float velocity)	{
		int c;
		
		// Recoloring is skipped when velocity is within 0.015 of mLastV. setColor sets mLastV to
		// 100, which no clamped velocity can come near, so the first call after a color change
		// always recolors.
		if (Math.abs(velocity - mLastV) < 0.015)
			return;
		
		for (MaskBitmap mask : mMasks)	{
			for (int i = 0; i < mask.alphaValues.length; i++)	{
				if (mask.alphaValues[i] > 0)	{
					if (mask.alphaValues[i] >= base)	{
						if (mask.alphaValues[i] > 200 && mask.alphaValues[i] < 210)	
							c = (mask.alphaValues[i] << 24) | mColor2;
						else
							c = (mask.alphaValues[i] << 24) | mColor1;
						
						mask.argbPixels[i] = c;
						continue;
					}
					
					c = (int) (mask.alphaValues[i] * velocity);
					c = c < 26 ? 0 : (c << 24) | mColor1;
					
					mask.argbPixels[i] = c;
				}
				else	{
					mask.argbPixels[i] = 0;
				}
			}
			mask.scaledBitmap.setPixels(mask.argbPixels, 0, mask.width, 0, 0, mask.width, mask.height);
		}
	}
	
	@Override
	protected int getSpace() {
		return 1;
	}
	
	public boolean isAlphaSupported() {
		return true;
	}
	
	public boolean isLineWidthSupported() {
		return true;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		System.out.println("draw");
		LinkedList<TouchPoint> points = mBSplinePath.computeSplinePoints();
		
		TouchPoint p;
		float a;
		float velocity;
		int alpha;
		
		int skipCounter;
		DrawPoint skipPoint;
		
		if (points != null)	{
			
			for (TouchPoint point : points)	{
				p = point;
				a = p.pressure;
				if (a >= VELOCITY_BORDER_MAX)
					a = 0;
				else if (a <= VELOCITY_BORDER_MIN)
					a = 1.0f;
				else	{
					// Example: pressure 2.45 gives 1 - 2.3 / 4.6 = 0.5, so alpha becomes 255 - 127
					// = 128 and the hidden target becomes 3 - 1 = 2.
					a = 1 - (p.pressure - VELOCITY_BORDER_MIN) / VELOCITY_BORDER_MAX;
					if (a < 0)
						a = 0;
				}
				
				velocity = a;
				
				if (mNoCheckSkip > 0)
					mNoCheckSkip -= 1;
				
				// the faster the stroke, the more dots are temporarily skipped
				if (mNoCheckSkip != 0)
					skipCounter = mSkipCount;
				else
					skipCounter = mSkipPoints.length - (int) ((float)mSkipPoints.length * (float) velocity);
				
				if (skipCounter > mSkipCount)	{
					while (true)	{
						// The loop repeats until the target count is reached, hiding each chosen
						// dot for 5 to 48 points. Dots that are already hidden are drawn again.
						// When the target is 2 or less, the first and last dots are never chosen.
						if (skipCounter > 2)
							skipPoint = mDrawPoints[mRandom.nextInt(mDrawPoints.length)];
						else
							skipPoint = mDrawPoints[mRandom.nextInt(mDrawPoints.length - 2) + 1];
						
						if (skipPoint.skipFrames <= 0)	{
							skipPoint.skipFrames = mRandom.nextInt(25) + 5 + mRandom.nextInt(20);
							mSkipPoints[mSkipCount] = skipPoint;
							mSkipCount += 1;
							
							if (skipCounter == mSkipCount)
								break;
							else
								continue;
						}
					}
				}
				else if (skipCounter < mSkipCount)	{
					// Randomly unhides dots until the count drops to the target. Each removal
					// freezes the target for the next 5 to 19 points through mNoCheckSkip.
					do	{
						int index = mRandom.nextInt(mSkipCount);
						mSkipPoints[index].skipFrames = 0;
						System.arraycopy(mSkipPoints, index + 1, mSkipPoints, index, mSkipPoints.length - index - 1);
						mSkipCount -= 1;
						
						mNoCheckSkip = mRandom.nextInt(15) + 5;
						
					} while (skipCounter != mSkipCount);
				}
				
				
				
				// Light pressure gives a value near 1 and an alpha threshold near 0, so every
				// visible mask pixel keeps its own alpha. The threshold is capped at 250.
				alpha = 255 - (int) (velocity * 255);
				
				if (alpha > 250)
					alpha = 250;
				
				// This floors the fade factor that modifyBitmap applies to pixels below the
				// threshold at 0.15.
				if (velocity < 0.15f)
					velocity = 0.15f;
				
				modifyBitmap(alpha, velocity);
				
				for (DrawPoint pt : mDrawPoints)	{
					if (pt.skipFrames == 0)
						canvas.drawBitmap(mMasks[pt.maskIndex].scaledBitmap, p.x + pt.offsetX, p.y + pt.offsetY, mPaint);
				}
				
				// Hidden countdowns drop once per drawn point. A dot reaching 0 is removed, and i
				// steps back so the entry shifted into its slot is checked too.
				for (int i = 0; i < mSkipCount; i++)	{
					mSkipPoints[i].skipFrames -= 1;
					
					if (mSkipPoints[i].skipFrames == 0)	{
						System.arraycopy(mSkipPoints, i + 1, mSkipPoints, i, mSkipPoints.length - i - 1);
						i -= 1;
						mSkipCount -= 1;
					}
				}
			}
		}
		else	{
			// With no spline points, one cluster is drawn at the end point, and the hidden-dot
			// state is neither advanced nor changed.
			p = mBSplinePath.getEndPoint();
			
			if (p != null)	{
				
				a = p.pressure;
				if (a >= VELOCITY_BORDER_MAX)
					a = 0;
				else if (a <= VELOCITY_BORDER_MIN)
					a = 1.0f;
				else	{
					a = 1 - (p.pressure - VELOCITY_BORDER_MIN) / VELOCITY_BORDER_MAX;
					if (a < 0)
						a = 0;
				}
				
				velocity = a;
				
				alpha = 255 - (int) (velocity * 255);
				
				if (alpha > 250)
					alpha = 250;
				
				if (velocity < 0.15f)
					velocity = 0.15f;
				
				modifyBitmap(alpha, velocity);
				
				for (DrawPoint pt : mDrawPoints)	{
					if (pt.skipFrames == 0)
						canvas.drawBitmap(mMasks[pt.maskIndex].scaledBitmap, p.x + pt.offsetX, p.y + pt.offsetY, mPaint);
				}
			}
		}
	}
	
	@Override
	public void setColor(int color) {
		super.setColor(color);
		
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		
		// The HSV value is moved by 0.05, up when below 0.9 and down otherwise. For example, 0.5
		// becomes 0.55 and 0.95 becomes 0.9. This gives the second tint used for the alpha band
		// 201 to 209.
		if (hsv[2] < 0.9f)
			hsv[2] += 0.05f;
		else
			hsv[2] -= 0.05f;
		
		if (hsv[2] > 1)
			hsv[2] = 1;
		
		// Only the RGB bits are kept, so modifyBitmap can OR in each pixel's own alpha.
		mColor1 = color & 0xffffff;
		mColor2 = Color.HSVToColor(hsv) & 0xffffff;
		
		mLastV = 100;
	}
	
	@Override
	public boolean setLineWidth(int lineWidth) {
		boolean notChanged = super.setLineWidth(lineWidth);
		// Masks and dots are rescaled only when the base call returns true.
		if (notChanged)	{
			
			float ratio;
			
			// Example: width 20 gives (10 + 30) / 60 = 0.667. Width 100 gives 1.33, so masks stay
			// at source size and dots return to their origins. Ratios between 0.9 and 1 shrink the
			// masks but leave dot offsets unscaled.
			if (lineWidth == 12 * 5)
				ratio = 1;
			else
				ratio = (lineWidth / 2.0f + 30) / (12 * 5);
			
			for (int i = 0; i < mMasks.length; i++)	{
				mMasks[i].rescale(ratio);
			}
			
			for (int i = 0; i < mDrawPoints.length; i++)	{
				mDrawPoints[i].scale(ratio);
			}
			
			calculateRegionOffset();
		}
		
		return notChanged;
	}
	
}
