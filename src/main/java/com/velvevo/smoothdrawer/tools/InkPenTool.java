/*
 * Ink pen whose stroke radius comes from calculateR. The radius falls as velocity rises and is
 * kept between mMinLineWidth and mMaxLineWidth, which setLineWidth derives from the chosen width.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class InkPenTool extends BaseTool {
	
	// CONSTANTS
	
	private static final float MIN_LINE_WIDTH = 1.4f;
	private static final float MAX_LINE_WIDTH = 8.f;
	private static final float VELOCITY_FACTOR = 7.0f;
	
	// /////////////////////////////
	
	private float mLineWidthFactor;

	public InkPenTool(Context context) {
		super(ToolType.TYPE_INK_PEN, MIN_LINE_WIDTH, MAX_LINE_WIDTH,
				60, VELOCITY_FACTOR);
		mPaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC));
		mSkipControlPoints = false;
	}
	
	// Width shrinks as velocity grows, clamped to the current width range
	@Override
    protected float calculateR(float velocity, float offset) {
		// Uses the MAX_LINE_WIDTH constant, not the field, scaled by mLineWidthFactor, so the
		// unclamped radius at zero velocity is 8 times the factor.
		float result = mLineWidthFactor
				* (MAX_LINE_WIDTH - (float) (Math.pow(velocity, DrawingDefaults.defaultAlpha)
						/ Math.pow(10.0, DrawingDefaults.defaultAlpha - 1.0f) * VELOCITY_FACTOR));
        if (result < mMinLineWidth)
        	result = mMinLineWidth;
        else if (result > mMaxLineWidth)
        	result = mMaxLineWidth;
		return result;
	}
    
    @Override
    public boolean setLineWidth(int lineWidth) {
    	boolean result = true;
    	// Widths outside 1 to 60 are rejected and leave every field unchanged.
    	if (lineWidth < 1 || lineWidth > 60) result = false;
    	else {
    		mLineWidth = lineWidth;
    		// This maximum only feeds mLineWidthPixels and is replaced below.
    		mMaxLineWidth =mMinLineWidth + mDeltaLineWidth * 60.0f;
    		mLineWidthPixels = (int)(2 * mMaxLineWidth);
    		// A width of 60 gives a factor of about 6.61. The maximum radius always ends up 8
    		// times the minimum.
    		mLineWidthFactor = lineWidth * 0.11016949f;
    		mMinLineWidth = mLineWidthFactor * DrawingDefaults.defaultAlpha / 2.0f;
    		mMaxLineWidth =mMinLineWidth * MAX_LINE_WIDTH;
            setUpdatedRegionOffset((int)(mMaxLineWidth + 1));
    	}
    	return result;
    }
    
    public boolean isAlphaSupported() {
    	return true;
    }
    
    public boolean isLineWidthSupported() {
        return true;
    }

    @Override
    protected int getSpace() {
        return 1;
    }
}
