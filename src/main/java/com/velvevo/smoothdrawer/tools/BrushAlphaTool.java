/*
 * Renders a textured brush stroke into per-pixel state kept for the whole screen. For each
 * interpolated path point, a jittered alpha shape is first stamped into a visibility buffer. A
 * velocity-scaled texture then adds saturation levels into a level buffer. The clipped region is
 * written to the canvas as colors looked up from a table built from the base color.
 * onNewBaseLayout must allocate the screen buffers and setColor must build the color table before
 * onDraw runs; both buffers persist across points and are partly cleared by the onRecreate
 * variants.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.resources.DrawableIds;

import java.util.LinkedList;

public class BrushAlphaTool extends BaseTool
{
	/**
	 * Offset passed to randomNoise when placing the visibility stamp; the texture stamp uses the
	 * larger offset below.
	 */
	private static final float POINT_OFFSET_VISIBILITY = 4.8f;
	private static final float POINT_OFFSET_MASK = 7.8f;
	
	/**
	 * Number of alpha groups in the color table; group i takes its alpha from
	 * ColorMath.alphaAt(ALPHA_MIN + i).
	 */
	private static final int ALPHA_DELTA = 210;
	private static final int ALPHA_MAX = 215;
	private static final int ALPHA_MIN = 5;
	
	private static final float MIN_LINE_WIDTH = 0.0f;
	private static final float MAX_LINE_WIDTH = 9.0f;
	
	private static final float VELOCITY_FACTOR = 3.0f;
	private static final float VELOCITY_BORDER_MAX = 7.0f;
	private static final float VELOCITY_BORDER_MIN = 3.52f;
	
	
    /**
     * Spacing reported by getSpace: 24 when the default color setting equals 1, otherwise 12.
     */
    private static final int TOOL_SPACE = DrawingDefaults.defaultColor == 1 ? 24 : 12;
	@Override
	protected int getSpace()
	{
		return TOOL_SPACE;
	};
	

	
	/**
	 * Reentrancy counter raised while buffers are rebuilt; onDraw does nothing while it is
	 * nonzero.
	 */
	private int mIsReady;
	/**
	 * Toggles between 0 and 1 per drawn point, alternating accumulating and redraw-only passes.
	 */
	private int mDrawBackground;
	/**
	 * Holds the last mask scale factor chosen by updateMaskBitmap, not a raw velocity.
	 */
	private float mLastVelocity;
	
	private int mBaseColor;
	
	/**
	 * Group index from which groups start taking more than one table slot.
	 */
	private int COLORS_MIN_INCREASE_BORDER = 50;
	private int[] COLORS_SIZES;
	/**
	 * Saturated level: pixels at this index stop accumulating, and sums above it are clamped to
	 * it.
	 */
	private int COLORS_LAST_INDEX;
	/**
	 * A screen level is an index into this table, so more slots per group make alpha rise more
	 * slowly as saturation builds.
	 */
	private int[] COLORS_TABLE;
	
	// drawing visibility mask precalculated table and current mask data
	private int[] mMaskSaturationOriginal;
	/**
	 * Scaled copy of the original texture saturation; mLastSaturationMask points at this array or
	 * at the original.
	 */
	private int[] mMaskSaturationWork;
	private int[] mLastSaturationMask;
	/**
	 * Output pixels for one stamp, laid out with a row stride equal to the clipped width.
	 */
	private int[] mMaskClipedPixels;
	private int mMaskWidth, mMaskHeight;
	private int mMaskCenterX, mMaskCenterY;
	
	// visibility mask drawing table and current mask data
	private int[] mVisibilityPixels;
	/**
	 * Per-screen-pixel visibility alpha kept in the top byte; a zero cell makes that pixel
	 * transparent in the output.
	 */
	private int[] mScreenVisibility;
	/**
	 * Per-screen-pixel saturation level, used as an index into COLORS_TABLE.
	 */
	private int[] mScreenBackground;
	private int mVisibilityWidth, mVisibilityHeight;
	private int mVisibilityCenterX, mVisibilityCenterY;
	
	public BrushAlphaTool(Context context)
	{
		super(ToolType.TYPE_VELVEVO_BRUSH, MIN_LINE_WIDTH, MAX_LINE_WIDTH, 60, VELOCITY_FACTOR);
		MIN_DISTATION = 4.0f;
		MAX_DISTATION = 8.0f;
		initBitmap(context);
		// SRC makes each stamp replace canvas pixels with the precomputed colors, transparent
		// entries included, instead of blending them again.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}
	
	
	/**
	 * Adds the current saturation mask to the level buffer over a clipped region and fills
	 * mMaskClipedPixels with the resulting colors. A negative mXCroped means columns are cut on
	 * the right, so reading starts at column 0. A positive one means columns are cut on the left,
	 * so reading starts past them. Either way, the cut count is skipped after each row.
	 */
	private void drawMask(int ptX, int ptY, int mWidth, int mHeight, int mXCroped, int mYCroped)
	{
		int deepOffset = mScreenWidth * ptY + ptX;
		int maskOffset;
		if (mXCroped < 0)
		{
			mXCroped = -mXCroped;
			maskOffset = mMaskWidth * mYCroped;
		}
		else
		{
			maskOffset = mMaskWidth * mYCroped + mXCroped;
		}
		int cropMaskBmpOffset = 0;
		
		int newAlpha;
		int backGround;
		int saturation;
		for (int y = 0; y < mHeight; ++y)
		{
			int lineIndex = deepOffset;
			for (int x = 0; x < mWidth; ++x)
			{
				backGround = mScreenBackground[lineIndex];
				if (backGround != COLORS_LAST_INDEX)
				{
					// A zero mask value leaves the stored level as it is and only recolors the
					// pixel.
					saturation = mLastSaturationMask[maskOffset];
					if (saturation == 0)
					{
						if (backGround != 0)
						{
							if (mScreenVisibility[lineIndex] != 0)mMaskClipedPixels[cropMaskBmpOffset] = COLORS_TABLE[backGround];
							else mMaskClipedPixels[cropMaskBmpOffset] = 0;
						}
						else mMaskClipedPixels[cropMaskBmpOffset] = 0;
					}
					else
					{
						newAlpha = backGround + saturation;
						// With 390 table entries the last index is 389, so level 380 plus
						// saturation 50 stores 389.
						if (newAlpha > COLORS_LAST_INDEX)newAlpha = COLORS_LAST_INDEX;
						mScreenBackground[lineIndex] = newAlpha;
						if (mScreenVisibility[lineIndex] != 0)mMaskClipedPixels[cropMaskBmpOffset] = COLORS_TABLE[newAlpha];
						else mMaskClipedPixels[cropMaskBmpOffset] = 0;
					}
				}
				else
				{
					if (mScreenVisibility[lineIndex] != 0)mMaskClipedPixels[cropMaskBmpOffset] = COLORS_TABLE[backGround];
					else mMaskClipedPixels[cropMaskBmpOffset] = 0;
				}
				++cropMaskBmpOffset;
				++maskOffset;
				++lineIndex;
			}
			maskOffset += mXCroped;
			deepOffset += mScreenWidth;
		}
	}

	/**
	 * Recolors the region from the stored levels without adding saturation. It needs no crop
	 * offsets because it reads only screen-sized buffers.
	 */
	private void redrawMask(int ptX, int ptY, int mWidth, int mHeight)
	{
		int deepOffset = mScreenWidth * ptY + ptX;
		int cropMaskBmpOffset = 0;
		
		int backGround;
		for (int y = 0; y < mHeight; ++y)
		{
			int lineIndex = deepOffset;
			for (int x = 0; x < mWidth; ++x)
			{
				if (mScreenVisibility[lineIndex] != 0)
				{
					backGround = mScreenBackground[lineIndex];
					if (backGround != 0)
					{
						mMaskClipedPixels[cropMaskBmpOffset] = COLORS_TABLE[backGround];
					}
					else mMaskClipedPixels[cropMaskBmpOffset] = 0;
				}
				else mMaskClipedPixels[cropMaskBmpOffset] = 0;
				++cropMaskBmpOffset;
				++lineIndex;
			}
			deepOffset += mScreenWidth;
		}
	}


	
	/**
	 * Merges the visibility stamp into mScreenVisibility using the crop convention of drawMask.
	 * Alphas of 128 and above sit in the top byte and read as negative ints. A nonzero stamp value
	 * fills an empty cell, replaces a positive cell when it is negative or larger, and replaces a
	 * negative cell only when smaller. Zero stamp pixels leave cells untouched.
	 */
	private void drawVisibility(int ptX, int ptY, int mWidth, int mHeight, int mXCroped, int mYCroped)
	{
		int deepOffset = mScreenWidth * ptY + ptX;
		int visibilityAddres;
		if (mXCroped < 0)
		{
			mXCroped = -mXCroped;
			visibilityAddres = mVisibilityWidth * mYCroped;
		}
		else
		{
			visibilityAddres = mVisibilityWidth * mYCroped + mXCroped;
		}
		
		int newAlpha;
		int maskAlpha;
		for (int y = 0; y < mHeight; ++y)
		{
			int lineIndex;
			for(int x = 0; x < mWidth; ++x)
			{
				newAlpha = mVisibilityPixels[visibilityAddres];
				if (newAlpha != 0)
				{
					lineIndex = deepOffset + x;
					maskAlpha = mScreenVisibility[lineIndex];
					if (maskAlpha == 0)mScreenVisibility[lineIndex] = newAlpha;
					else if (maskAlpha > 0)
					{
						if (newAlpha < 0 || newAlpha > maskAlpha)
						{
							mScreenVisibility[lineIndex] = newAlpha;
						}
					}
					else
					{
						if (newAlpha < maskAlpha)
						{
							mScreenVisibility[lineIndex] = newAlpha;
						}
					}
				}
				++visibilityAddres;
			}
			visibilityAddres += mXCroped;
			deepOffset += mScreenWidth;
		}
	}
	
	
	
	
	private void initBitmap(Context context)
	{
		Bitmap result = BitmapFactory.decodeResource(context.getResources(), DrawableIds.brush36x36v3);
		
		// 1. replace visibility alpha channel mask by direct mask
		mVisibilityWidth = result.getWidth();
		mVisibilityHeight = result.getHeight();
		mVisibilityCenterX = mVisibilityWidth / 2;
		mVisibilityCenterY = mVisibilityHeight / 2;
		mVisibilityPixels = new int[mVisibilityWidth * mVisibilityHeight];
		
		result.getPixels(mVisibilityPixels, 0, mVisibilityWidth, 0, 0, mVisibilityWidth, mVisibilityHeight);
		result.recycle();
		
		for(int i = 0; i < mVisibilityPixels.length; ++i)
		{
			// Clears the color bits so only the alpha byte remains, still in the top byte.
			mVisibilityPixels[i] = mVisibilityPixels[i] & ~0x00FFFFFF;
		}
		// For example, a 36-pixel-wide image gives 36 + round(5.8) = 42.
		mLineWidthPixels = Math.max(mVisibilityWidth, mVisibilityHeight) + Math.round(POINT_OFFSET_VISIBILITY + 1.0f);
		
		
		// 2. init masks
		initTextureMaskBitmap(context);
		setUpdatedRegionOffset(mVisibilityCenterX + 11, mVisibilityCenterY + 11);
	}
	
	
	/**
	 * Fills the table group by group: the alpha factor is squared, scaled by 255 and placed in the
	 * top byte over the RGB of mBaseColor, repeated for the group's slot count. It reads
	 * mBaseColor, which setColor assigns before calling.
	 */
	private void initColorTable(int color)
	{
		int pixelColor = mBaseColor & 0x00FFFFFF;
		int index = 0;
		int baseAlpha = ALPHA_MIN;
		float alphaFactor;
		int effectiveAlpha;
		for(int i = 0; i < COLORS_SIZES.length; ++i)
		{
			alphaFactor = ColorMath.alphaAt(baseAlpha++);
			effectiveAlpha = (int) (alphaFactor * alphaFactor * 255f) << 24;
			for(int ii = 0; ii < COLORS_SIZES[i]; ++ii)
			{
				COLORS_TABLE[index++] = pixelColor | effectiveAlpha;
			}
		}
	}
	
	
	/**
	 * Group i below 50 gets one slot, later ones (int)(1 + (i - 50) * 0.02), e.g. group 120 gets
	 * 2. Groups 0–99 get 1 slot, 100–149 get 2, 150–199 get 3 and 200–209 get 4, for 390 entries.
	 */
	private void initColorTableArrays()
	{
		COLORS_SIZES = new int[ALPHA_DELTA];
		COLORS_SIZES[0] = 1;
		int counter = 1;
		for(int i = 1; i < COLORS_SIZES.length; ++i)
		{
			if (i < COLORS_MIN_INCREASE_BORDER)
			{
				COLORS_SIZES[i] = 1;
			}
			else
			{
				COLORS_SIZES[i] = (int) (1.0d + (double)(i - COLORS_MIN_INCREASE_BORDER) * 0.02d);
			}
			counter += COLORS_SIZES[i];
		}
		COLORS_TABLE = new int[counter];
		COLORS_LAST_INDEX = COLORS_TABLE.length - 1;
	}
	
	
	
	/**
	 * Turns each nonzero texture pixel into a saturation amount of its alpha times 1.6, truncated
	 * and capped at 200. For example, alpha 100 gives 160 and alpha 150 gives 240, capped to 200.
	 * The output buffer is sized to the texture, so any clipped stamp fits.
	 */
	private void initTextureMaskBitmap(Context context)
	{
		Bitmap result = BitmapFactory.decodeResource(context.getResources(), DrawableIds.brush_bg_100_2);
		mMaskWidth = result.getWidth();
		mMaskHeight = result.getHeight();
		mMaskCenterX = mMaskWidth / 2;
		mMaskCenterY = mMaskHeight / 2;
		mMaskSaturationOriginal = new int[mMaskWidth * mMaskHeight];
		mMaskSaturationWork = new int[mMaskSaturationOriginal.length];
		mMaskClipedPixels = new int[mMaskSaturationOriginal.length];

		result.getPixels(mMaskSaturationOriginal, 0, mMaskWidth, 0, 0, mMaskWidth, mMaskHeight);
		
		double colorContentFactor = 0.6d;
		double nativeAlpha;
		int hieghtAlpha;
		for(int i = 0; i < mMaskSaturationOriginal.length; ++i)
		{
			if (mMaskSaturationOriginal[i] != 0)
			{
				nativeAlpha = (double)((mMaskSaturationOriginal[i] >> 24) & 0x000000FF);
				hieghtAlpha = (int) (nativeAlpha + (colorContentFactor * nativeAlpha));
				if (hieghtAlpha >= 1)
				{
					if (hieghtAlpha > 200)
					{
						hieghtAlpha = 200;
					}
					mMaskSaturationOriginal[i] = hieghtAlpha;
					mMaskSaturationWork[i] = hieghtAlpha;
				}
			}
		}
	}
	
	
	
	
	
	/**
	 * Maps the value to a scale factor. Values of 7 and above give 0.1, values of 3.52 and below
	 * give 1.2, and values in between give 1 - (v - 3.52) / 7, e.g. 5 gives about 0.79. The work
	 * array is rebuilt only on the first call or when the factor moves by at least 0.01. A factor
	 * of exactly 1 uses the original array directly.
	 */
	private void updateMaskBitmap(float velocity)
	{
		float borderFactor;
		if (velocity >= VELOCITY_BORDER_MAX)borderFactor = 0.1f;
		else if (velocity <= VELOCITY_BORDER_MIN)borderFactor = 1.2f;
		else borderFactor = 1.0f - ((velocity - VELOCITY_BORDER_MIN) / VELOCITY_BORDER_MAX);
		
		// probably magic number
		if (mLastSaturationMask == null || Math.abs(mLastVelocity - borderFactor) >= 0.01d)
		{
			mLastVelocity = borderFactor;
		}
		else return;
		
		if (mLastVelocity != 1.0f)
		{
			for(int i = 0; i < mMaskSaturationOriginal.length; ++i)
			{
				mMaskSaturationWork[i] = (int) ((float)mMaskSaturationOriginal[i] * mLastVelocity);
			}
			mLastSaturationMask = mMaskSaturationWork;
		}
		else
		{
			mLastSaturationMask = mMaskSaturationOriginal;
		}
	}
	
	
	@Override
	public Rect getUpdatedRegion()
	{
		// No region is reported until the path holds four points.
		if (mBSplinePath.getPoints().size() < 4)return null;
		return super.getUpdatedRegion();
	}
	
	public boolean isAlphaSupported()
	{
		return false;
	}
	
	@Override
	public boolean isImageChanged()
	{
		if (mBSplinePath.getPoints().size() < 4)return false;
		return true;
	}
	
	public boolean isLineWidthSupported()
	{
		return false;
	}
	
	@Override
	public void onDraw(Canvas pDestinationCanvas)
	{
		if (mIsReady != 0)return;
		

		// Pending points are interpolated here and drawn on a later call.
		if (mBSplinePath.hasPendingPoints() && !mBSplinePath.isInterpolated())
		{
			mBSplinePath.interpolate();
			return;
		}

		LinkedList<TouchPoint> drawingList = mBSplinePath.getDrawingPoints();
		if (drawingList == null)return;
		
		int destinationX;
		int destinationY;
		int destinationWidth;
		int destinationHeight;
		int destinationPtX;
		int destinationPtY;
		int cropedX;
		int cropedY;
		for (TouchPoint _p : drawingList)
		{
			destinationPtX = (int) _p.x;
			destinationPtY = (int) _p.y;
			
			
			// fill visibility mask
			destinationX = destinationPtX - mVisibilityCenterX + (int) randomNoise((int) _p.y, POINT_OFFSET_VISIBILITY);
			// Each axis offset comes from randomNoise called with the other axis's coordinate.
			destinationY = destinationPtY - mVisibilityCenterY + (int) randomNoise((int) _p.x, POINT_OFFSET_VISIBILITY);
			// A left overflow moves the stamp to x 0 and records the skipped columns as positive.
			// A right overflow shortens the width and records the cut as negative, e.g. screen
			// width 100 with a 36-pixel stamp at x 80 gives width 20 and cropedX -16.
			if (destinationX < 0)
			{
				// possible croped by left
				cropedX = -destinationX;
				destinationWidth = mVisibilityWidth + destinationX;
				destinationX = 0;
			}
			else if (destinationX + mVisibilityWidth > mScreenWidth)
			{
				// possible croped by right
				destinationWidth = mScreenWidth - destinationX;
				cropedX = destinationWidth - mVisibilityWidth;
			}
			else
			{
				destinationWidth = mVisibilityWidth;
				cropedX = 0;
			}
			
			// A top overflow skips rows; a bottom overflow only shortens the height because rows
			// are read in order.
			if (destinationY < 0)
			{
				cropedY = -destinationY;
				destinationHeight = mVisibilityHeight + destinationY;
				destinationY = 0;
			}
			else if (destinationY + mVisibilityHeight > mScreenHeight)
			{
				destinationHeight = mScreenHeight - destinationY;
				cropedY = 0;
			}
			else
			{
				destinationHeight = mVisibilityHeight;
				cropedY = 0;
			}
			drawVisibility(destinationX, destinationY, destinationWidth, destinationHeight, cropedX, cropedY);
			
			
			
			// update mask for visibility
			// and draw mask over visibility
			destinationX = destinationPtX - mMaskCenterX + (int) randomNoise((int) _p.y, POINT_OFFSET_MASK);
			destinationY = destinationPtY - mMaskCenterY + (int) randomNoise((int) _p.x, POINT_OFFSET_MASK);

			if (destinationX < 0)
			{
				// possible croped by left
				cropedX = Math.abs(destinationX);
				destinationWidth = mMaskWidth + destinationX;
				destinationX = 0;
			}
			else if (destinationX + mMaskWidth > mScreenWidth)
			{
				// possible croped by right
				destinationWidth = mScreenWidth - destinationX;
				cropedX = destinationWidth - mMaskWidth;
			}
			else
			{
				destinationWidth = mMaskWidth;
				cropedX = 0;
			}
			
			if (destinationY < 0)
			{
				cropedY = Math.abs(destinationY);
				destinationHeight = mMaskHeight + destinationY;
				destinationY = 0;
			}
			else if (destinationY + mMaskHeight > mScreenHeight)
			{
				destinationHeight = mScreenHeight - destinationY;
				cropedY = 0;
			}
			else
			{
				destinationHeight = mMaskHeight;
				cropedY = 0;
			}
			
			// The point's angle value drives the texture scale.
			updateMaskBitmap(_p.angle);
			
			// draw texturing
			if (destinationY == 0)
			{
				// Keeps a stamp taller than the screen within its height.
				if (destinationHeight > mScreenHeight) destinationHeight = mScreenHeight;
			}
			
			// every other point accumulates saturation, the rest only redraw the stored pixels
			if (mDrawBackground == 0)
			{
				drawMask(destinationX, destinationY, destinationWidth, destinationHeight, cropedX, cropedY);
				++mDrawBackground;
			}
			else
			{
				redrawMask(destinationX, destinationY, destinationWidth, destinationHeight);
				--mDrawBackground;
			}
			// The stride equals the clipped width, matching how drawMask and redrawMask packed the
			// pixels.
			pDestinationCanvas.drawBitmap(mMaskClipedPixels, 0, destinationWidth, destinationX, destinationY, destinationWidth, destinationHeight, true, mPaint);
		}
	}
	
	
	@Override
	public boolean setLineWidth(int width)
	{
		// Ignores the width and reports success.
		return true;
	}
	@Override
	public void onNewBaseLayout(Bitmap pDestinationBitmap)
	{
		mIsReady++;
		// Screen buffers are allocated on the first layout; the counter keeps onDraw out
		// meanwhile.
		if(mScreenVisibility == null)initScreen(pDestinationBitmap.getWidth(), pDestinationBitmap.getHeight());
		mIsReady--;
	}
	@Override
	public void onRecreate()
	{
		mIsReady++;
		// Read before the base call, so it reflects the stroke as it stood.
		boolean possibleVisibilityPointer = isImageChanged();
		super.onRecreate();
		if (possibleVisibilityPointer && mScreenBackground != null && mScreenVisibility != null)
		{
			for(int i = 0; i < mScreenVisibility.length; ++i)
			{
				// Only cells with a nonzero level are cleared.
				if(mScreenBackground[i] != 0)
				{
					mScreenVisibility[i] = 0;
					mScreenBackground[i] = 0;
				}
			}
		}
		mLastVelocity = 0f;
		mDrawBackground = 0;
		mIsReady--;
	}
	protected void initScreen(int width, int height)
	{
		// The buffers are reallocated, and so zeroed, only when the size changes.
		if (mScreenWidth != width || mScreenHeight != height)
		{
			mScreenWidth = width;
			mScreenHeight = height;
			mScreenVisibility = new int[mScreenWidth * mScreenHeight];
			mScreenBackground = new int[mScreenVisibility.length];
		}
	}
	
	@Override
	public void onRecreate(Bitmap baseLayegVisualData)
	{
		mIsReady++;
		boolean possibleVisibilityPointer = isImageChanged();
		super.onRecreate(baseLayegVisualData);
		if (possibleVisibilityPointer && mScreenBackground != null && mScreenVisibility != null)
		{
			for(int i = 0; i < mScreenVisibility.length; ++i)
			{
				if(mScreenBackground[i] != 0)
				{
					mScreenVisibility[i] = 0;
					mScreenBackground[i] = 0;
				}
			}
		}
		mLastVelocity = 0f;
		mDrawBackground = 0;
		mIsReady--;
	}
	
	@Override
	public void setColor(int color)
	{
		super.setColor(color);
		
		// Rebuilds the table on a color change or on the first call; the arrays are sized once.
		if (mBaseColor != color || COLORS_SIZES == null)
		{
			mBaseColor = color;
			if (COLORS_SIZES == null)initColorTableArrays();
			initColorTable(color);
		}
	}
}
