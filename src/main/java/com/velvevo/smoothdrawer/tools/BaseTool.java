/*
 * Turns touch samples into a smoothed, variable-width stroke drawn as a chain of filled circles.
 * onNewPoint filters each MotionEvent by distance and VelocityTracker speed, gives the kept
 * TouchPoint a radius from that speed clamped to the width range, and appends it to the inner
 * BSplinePath; onEndPoint then has closeCurve bend the tail toward the last sample. onDraw draws
 * only the cubic B-spline points of segments added since its previous call, widening a shared
 * dirty region that getUpdatedRegion turns into a Rect. createDrawItem saves the control points in
 * a LineElement, and onDrawItem redraws one by rebuilding the path from them.
 */
package com.velvevo.smoothdrawer.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import app.drawing.xml.LineElement;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

/**
 * Per-stroke state lives in the fields below: onNewPoint and onEndPoint write it, onDraw,
 * getUpdatedRegion and createDrawItem read it, and onRecreate rebuilds the path and the region.
 */
public abstract class BaseTool extends ToolType implements DrawingTool {

	private static final String TAG = "BaseTool";
	
	/**
	 * Passing this as minLineWidth to the constructor skips the width setup, leaving the widths,
	 * the step and the dirty-rect margins at zero.
	 */
	public static final int UNDEFINED_LINE_WIDTH = -1;

	/**
	 * Cap on each velocity component; with units of 1 in computeCurrentVelocity the speeds are in
	 * pixels per millisecond.
	 */
	public static final int MAX_VELOCITY = 10;

	protected float mVelocityFactor; // 속도 계산을 위한 가중치
	
	/**
	 * When mLastVelocity is above 2, a point that turns back toward the one before last and moved
	 * less than this on both axes is dropped.
	 */
	protected float MIN_ANGLE_DISTATION = 14;
	
	/**
	 * Per-axis movement a new sample must reach to be kept while mLastVelocity is at most 0.8;
	 * MIN2_DISTATION replaces it above that speed.
	 */
	protected float MIN_DISTATION = 4;
	
	protected float MIN2_DISTATION = 12;
	
	protected float MAX_DISTATION = 80;
	
	public static final int COLOR_ALPHA = 0;
	public static final int COLOR_BLACK = 0xFF000000;
	public static final int COLOR_WHITE = 0xFFFFFFFF;
	
	protected float mMinLineWidth; // 설정한 최소 굵기
	
	protected float mMaxLineWidth; // 설정한 최대 굵기

	protected float mDeltaLineWidth; // 1단계 올라갈 때 마다 올라가는 굵기
	
	/**
	 * min region value to draw
	 */
	protected float mRegionMinX = Float.MAX_VALUE, mRegionMaxX, mRegionMinY = Float.MAX_VALUE, mRegionMaxY;

	/**
	 * Alpha forced onto every colour passed to setColor unless it is 255; setAlpha keeps it within
	 * 1..255.
	 */
	protected int mBaseAlpha = 255;
	protected double mBaseAlphaNorm = 1;

	/**
	 * Width level, 1 to 60, which sets mMaxLineWidth as that many steps above mMinLineWidth.
	 */
	protected int mLineWidth;
	
	/**
	 * Twice the maximum radius, the widest circle diameter in pixels.
	 */
	protected int mLineWidthPixels;

	/**
	 * The path used for drawing
	 */
	protected BSplinePath mBSplinePath;

	/**
	 * the updatedRect is output from getUpdateRegion, buy not be completed yet
	 * if still drawing last line
	 */
	protected Rect mUpdatedRect = new Rect();

	/**
	 * While true, the first sample is added twice and moves below the distance thresholds are
	 * ignored.
	 */
	protected boolean mSkipControlPoints = true;

	/**
	 * The paint used for the stylus color. Requires anti-aliasing to look good.
	 */
	protected Paint mPaint;

	/**
	 * The two most recently accepted points; createLinePoint smooths size and speed across them
	 * and closeCurve aims the tail at mLastPoint.
	 */
	private TouchPoint mLastPoint;
	private TouchPoint mPreLastPoint;


	/**
	 * Margins added to each side of the dirty region, set to the maximum radius plus one so whole
	 * circles are covered.
	 */
	private int mUpdateRectOffsetLeftX;
	private int mUpdateRectOffsetTopY;
	private int mUpdateRectOffsetRightX;
	private int mUpdateRectOffsetBottomY;

	/**
	 * Running average of speed, moved halfway toward each new sample, which picks the distance
	 * threshold.
	 */
	private float mLastVelocity;
	/**
	 * Squared distance between mPreLastPoint and mLastPoint, compared with the new point's squared
	 * distance to mPreLastPoint to spot a turn back.
	 */
	private float mLastDistance;

    /**
     * Float.MAX_VALUE means the device pressure range has not been read yet; createLinePoint fills
     * both values on its first call.
     */
    private float mMinPressure = Float.MAX_VALUE;
    private float mMaxPressure = Float.MIN_VALUE;
    /**
     * Gives randomNoise a fresh offset on each call.
     */
    protected Random mRandom = new Random();
    
    protected boolean mLoad = false;

    /**
     * The width range is split into 60 steps. Example: minLineWidth 1, deltaLineWidth 13 and
     * lineWidth 30 give a step of 0.2, a maximum radius of 7, mLineWidthPixels 14 and dirty-rect
     * margins of 8.
     */
    public BaseTool(int toolType, float minLineWidth, float deltaLineWidth,
    		int lineWidth, float velocityFactor) {
    	
        super(toolType);
        
        if (minLineWidth != UNDEFINED_LINE_WIDTH) {
	        mDeltaLineWidth = (deltaLineWidth - minLineWidth) / 60;
	        mMinLineWidth = minLineWidth; 
	        
	        // At level 60 the maximum is taken straight from deltaLineWidth, which min plus 60
	        // steps would give up to float rounding.
	        if (lineWidth == 60) {
	        	mMaxLineWidth = deltaLineWidth;
	        } else {
	        	mMaxLineWidth = mMinLineWidth + (lineWidth * mDeltaLineWidth);
	        }
	        
	        mLineWidthPixels = (int) (mMaxLineWidth*2);
	        int offset = ((int) mMaxLineWidth) + 1;
	        setUpdatedRegionOffset(offset);      
        }
        
        mLineWidth = lineWidth;
        mBSplinePath = new BSplinePath();
        mVelocityFactor = velocityFactor;

        // init stylus paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);

    }
    
    /**
     * With mSkipControlPoints set, returns true only when a point was appended after velocity was
     * computed; the first sample and any filtered or zero-velocity sample return false.
     */
    @Override
    public boolean onNewPoint(MotionEvent event, VelocityTracker velocityTracker) {
    	float curX = event.getX();
    	float curY = event.getY();
    	
    	// Negative coordinates are clamped to 0, keeping points on the bitmap's left and top
    	// edges.
    	if (curX < 0)
    		curX = 0;
    	if (curY < 0)
    		curY = 0;

    	// First point in the set?
    	if (mBSplinePath.points.size() == 0) {
    		// The first sample only seeds the tracker and stores no velocity components; its
    		// radius is the minimum width.
    		velocityTracker.addMovement(event);

    		TouchPoint linePoint = new TouchPoint();
    		linePoint.x = curX;
    		linePoint.y = curY;
    		
			linePoint.size = event.getPressure();
    		// This value times mVelocityFactor equals mMinLineWidth, so calculateR in onDrawItem
    		// yields the same minimum radius.
    		linePoint.pressure = mMinLineWidth / mVelocityFactor;
    		
    		linePoint.angle = mMinLineWidth;
    		
    		addLinePoint(linePoint);
    		// Storing the first point twice means four control points, and thus the first spline
    		// segment, are reached one sample sooner.
    		if (mSkipControlPoints) {
    			// Add the first point a second time as control point
    			addLinePoint(linePoint);
    			return false;
    		}
    	}
    	
    	// Offsets are taken from the last accepted point, not the previous raw event, so slow
    	// drags accumulate until they pass the threshold.
    	float dx = curX - mLastPoint.x;
    	float dy = curY - mLastPoint.y;
    	
    	if (mSkipControlPoints) {
	    	// Example: with mLastVelocity 0.5 the threshold is 4, so a move of (3, 5) is kept
	    	// because dy reaches it; above 0.8 the threshold is 12 and the same move is dropped.
	    	float MIN_DIF = MIN_DISTATION;
	    	if (mLastVelocity > 0.8)
	    		MIN_DIF = MIN2_DISTATION;
	    	if (Math.abs(dx) < MIN_DIF && Math.abs(dy) < MIN_DIF) 
	    		return false;  			
    	}

    	// Compute the velocity
    	
    	if (velocityTracker == null) {
    		Log.e(TAG, "onNewPoint() : velocityTracker is null");
    		return false;
    	}
    	velocityTracker.addMovement(event);
    	// Speeds are in pixels per millisecond, each component capped at MAX_VELOCITY.
    	velocityTracker.computeCurrentVelocity(1, MAX_VELOCITY);

    	float velocityX = velocityTracker.getXVelocity();
    	float velocityY = velocityTracker.getYVelocity();
    	// Both components below the smallest positive float means both are zero, so the sample is
    	// dropped.
    	if ((Math.abs(velocityX) < Float.MIN_VALUE) && (Math.abs(velocityY) < Float.MIN_VALUE)) {
    		return false;
    	}
    	
		float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
		// Example: a previous average of 0.6 and a speed of 1.2 give 0.9, which switches the next
		// threshold to MIN2_DISTATION.
		mLastVelocity =  (mLastVelocity + velocity) / 2.0f;
		
		// A null result means createLinePoint rejected a fast turn-back sample.
		TouchPoint linePoint = createLinePoint(event, velocityX, velocityY, velocity, curX, curY, dx, dy, velocityTracker);
		if (linePoint == null) 
			return false;
		addLinePoint(linePoint);
		return true;
    }

	/**
	 * Every point onNewPoint stores passes through here, so mLastPoint is the path's last point
	 * until the path is replaced.
	 */
	private void addLinePoint(TouchPoint linePoint) {
		mPreLastPoint = mLastPoint;
		mLastPoint = linePoint;
		if (mPreLastPoint != null) {
			float dX = (mPreLastPoint.x - mLastPoint.x);
			float dY = (mPreLastPoint.y - mLastPoint.y);
			mLastDistance = dX*dX + dY*dY;
		}
		
		mBSplinePath.addPoint(linePoint);
	}

	/**
	 * Fills a TouchPoint for a non-first sample: size holds normalised pressure, pressure a
	 * smoothed speed, angle the radius from calculateR, velocity and time the raw velocity
	 * components, and color a direction in degrees.
	 */
	private TouchPoint createLinePoint(MotionEvent event,
			float velocityX, float velocityY, float velocity, 
			float curX, float curY,
			float dx, float dy,
			VelocityTracker velocityTracker) {
		TouchPoint linePoint = new TouchPoint();

        // The pressure range is read once per tool from the event's device; without a device or a
        // pressure axis it defaults to 0..1.
        if (mMinPressure == Float.MAX_VALUE) {
        	InputDevice inputDevice = event.getDevice();
        	if (inputDevice == null) {
        		mMinPressure = 0;
        		mMaxPressure = 1;
        	} else {
	        	InputDevice.MotionRange pressureRange = inputDevice.getMotionRange(MotionEvent.AXIS_PRESSURE);
	        	if (pressureRange != null) {
		            mMinPressure = pressureRange.getMin();
		            mMaxPressure = pressureRange.getMax();
	        	} else {
	        		mMinPressure = 0;
	        		mMaxPressure = 1;
	        	}
        	}
        }
        
        // Only the maximum is used: a raw pressure of 0.5 with a maximum of 1 gives 0.5.
        linePoint.size = event.getPressure() / mMaxPressure;
        
        
        if (mPreLastPoint != null) {
			// Three-point moving average of size with the previous two points.
			linePoint.size = (mPreLastPoint.size + mLastPoint.size + linePoint.size) / 3;
        }
        
        // Count taken before this point is added; it picks how the direction is computed below.
        int pointSize = mBSplinePath.points.size();
        
		linePoint.x = curX;
		linePoint.y = curY;
		if (velocityX == 0 && velocityY == 0){
    		linePoint.velocity = mLastPoint.velocity;
    		linePoint.time = mLastPoint.time;
    		
    		// 이전에 레퍼런스를 계산한 Pressure를 사용한다.
    		linePoint.pressure = mLastPoint.pressure; 
    		linePoint.angle = calculateR(linePoint.pressure, linePoint.size);
    	} else {
    		linePoint.velocity = velocityX;
    		linePoint.time = velocityY;

    		// The speed magnitude is stored in pressure and later turned into a radius.
    		linePoint.pressure = velocity;
    		
    		if (mPreLastPoint != null) {
	        	float dX0 = (mPreLastPoint.x - curX);
	        	float dY0 = (mPreLastPoint.y - curY);
	        	float distance = dX0*dX0 + dY0*dY0;
	        	
	        	// The new point is closer to the one before last than the last point was, so the
	        	// stroke turned back or sharply.
	        	if (mLastDistance > distance) {
	        		// At a high average speed such a short turn-back move is rejected outright.
	        		if (mLastVelocity > 2.0) {
	        			if (Math.abs(dx) < MIN_ANGLE_DISTATION 
	        					&& Math.abs(dy) < MIN_ANGLE_DISTATION) {
	        				return null;
	        			}
	        		}
	        	
	        		// Otherwise the last point is softened: its speed becomes the sum of the three
	        		// speeds less 1, over 4 (speeds 1, 1, 1 give 0.5), its radius is recomputed,
	        		// and the tracker restarts from this event so the turn's speed does not carry
	        		// over.
	        		float pressure = mLastPoint.pressure + mPreLastPoint.pressure + linePoint.pressure - 1;
	        		mLastPoint.pressure = pressure / 4;
	        		mLastPoint.angle = calculateR(mLastPoint.pressure, mLastPoint.size);
	        		
	        		linePoint.pressure = (mLastPoint.pressure + linePoint.pressure) / 2;
	        		if (event != null) {
		        		velocityTracker.clear();
		        		velocityTracker.addMovement(event);
	        		}
	        	}

    		}
        	
        	// Unless both this and the last speed are below 1, the new speed is averaged with the
        	// last one, damping fast changes.
        	if (! (linePoint.pressure < 1.0 && mLastPoint.pressure < 1.0)) {
        		linePoint.pressure = (mLastPoint.pressure + linePoint.pressure) / 2;
        	}
        	
        	
        	linePoint.angle = calculateR(linePoint.pressure, linePoint.size);
        }
        
        // With the first point doubled, pointSize is 2 for the second sample, which gets no
        // direction; the third sample takes its direction from the first point and copies it to
        // every earlier point, and later samples use their last step.
        if (pointSize > 3) {
        	linePoint.color = getAngle360(dx, dy);
        } else if (pointSize == 3) { 
        	TouchPoint p = mBSplinePath.points.get(0);
        	linePoint.color = getAngle360(curX - p.x, curY - p.y);
        	p.color = linePoint.color;
        	mLastPoint.color = linePoint.color;
        	if (mPreLastPoint != null)
        		mPreLastPoint.color = linePoint.color;
        } 
        
		return linePoint;
	}

	/**
	 * Direction of (dx, dy) in whole degrees measured from +x toward +y, so on screen 90 points
	 * down. Examples: (-1, 1) gives atan -45 in quadrant 3, so 135; (1, -1) gives 315; a zero
	 * vector gives 270.
	 */
	private int getAngle360(final float dx, final float dy) {
		if (dx == 0) {
			if (dy > 0) 
				return 90;
			else 
				return 270;
		} else if (dy == 0) {
			if (dx > 0) 
				return 0;
			else 
				return 180;
		} else {
			float gradient = dy * 10 / (dx * 10);
			double atan = Math.atan(gradient);
			int degrees = (int) Math.toDegrees(atan);
			int angleQuarter = getAngleQuarter(dx, dy);
			if (angleQuarter == 1) return 360 + degrees;
			else if (angleQuarter == 2) return degrees;
			else return 180 + degrees;
		}
	}

	/**
	 * Numbers the sign quadrants as getAngle360 expects; a zero component falls into 1, though
	 * getAngle360 handles zeros before calling.
	 */
	private int getAngleQuarter(final float xx, final float yy) {
		int res = 0;
		if (xx > 0 && yy > 0) res = 2;
		else if (xx < 0 && yy > 0) res = 3;
		else if (xx < 0 && yy < 0) res = 4;
		else res = 1;
		return res;
	}

	/**
	 * Sample count for a segment: the larger rounded axis distance. Example: from (0, 0) to (3.4,
	 * 7.6) the rounded spans are 3 and 8, giving 8, about one sample per pixel.
	 */
	protected int calculateSegments(float x1, float y1, float x2, float y2) {
		int result = Math.abs(Math.round(x1 - x2));
		int yCoord = Math.abs(Math.round(y1 - y2));
		if (result <= yCoord)
			result = yCoord;
		return result;
	}

	/**
	 * Radius from a speed: the speed times mVelocityFactor, clamped to the width range. Example:
	 * factor 10 and range 1..7 turn speed 0.5 into 5 and speed 1 into 7.
	 */
	protected float calculateR(final float angle, final float velocityFactor) {
    	float result = angle * mVelocityFactor;
    	
		if (result < mMinLineWidth) {
			result = mMinLineWidth;
		} else if (result > mMaxLineWidth) {
			result = mMaxLineWidth;
		} 

		return result;
	}

	/**
	 * This function returns updated/edited region since last call 
	 */
	public Rect getUpdatedRegion() {
		// The region only grows as updateRegion records points and is reset only by onRecreate;
		// the returned Rect is the same instance on each call and is overwritten by the next.
		if (mBSplinePath.getPoints().size() == 0) 
			return null;
		
		// Until updateRegion has run, the min sentinel exceeds the max and nothing is reported.
		if (mRegionMinX > mRegionMaxX) 
			return null;
		
		if (mRegionMinY > mRegionMaxY) 
			return null; 
		
		// With fewer than 4 control points the region is just a box around the last point, so the
		// margins apply twice. Example: margin 8 and point (100, 50) give a Rect from (84, 34) to
		// (116, 66).
		if (mBSplinePath.getPoints().size() < 4) {
			TouchPoint point = mBSplinePath.getLastPoint();
			mRegionMinX = point.x - mUpdateRectOffsetLeftX;
			mRegionMinY = point.y - mUpdateRectOffsetTopY;
			mRegionMaxX = point.x + mUpdateRectOffsetRightX;
			mRegionMaxY = point.y + mUpdateRectOffsetBottomY;
		}

		// Edges are clamped to 0 and to the size from onNewBaseLayout, which is 0 until that is
		// called.
		mUpdatedRect.left   = (int) (mRegionMinX - mUpdateRectOffsetLeftX);
		if (mUpdatedRect.left < 0) mUpdatedRect.left = 0;
		
		mUpdatedRect.top    = (int) (mRegionMinY - mUpdateRectOffsetTopY);
		if (mUpdatedRect.top < 0) mUpdatedRect.top = 0;
		
		mUpdatedRect.right  = (int) (mRegionMaxX + mUpdateRectOffsetRightX);
		if (mUpdatedRect.right > mScreenWidth) mUpdatedRect.right = mScreenWidth;
		
		mUpdatedRect.bottom = (int) (mRegionMaxY + mUpdateRectOffsetBottomY);
		if (mUpdatedRect.bottom > mScreenHeight) mUpdatedRect.bottom = mScreenHeight;
		
		
		return mUpdatedRect;
	}

	/**
	 * Becomes true once computeSplinePoints or getEndPoint has advanced segmentIndex.
	 */
	public boolean isImageChanged() {
		return mBSplinePath.segmentIndex > 0;
	}

	protected void setUpdatedRegionOffset(int all) {
		mUpdateRectOffsetLeftX = mUpdateRectOffsetTopY = all;
		mUpdateRectOffsetRightX = mUpdateRectOffsetBottomY = all;
	}

	protected void setUpdatedRegionOffset(int leftX, int topY) {
		mUpdateRectOffsetLeftX = leftX;
		mUpdateRectOffsetTopY = topY;
		mUpdateRectOffsetRightX = leftX;
		mUpdateRectOffsetBottomY = topY;
	}

	protected void setUpdatedRegionOffset(int leftX, int topY, int rightX, int bottomY) {
		mUpdateRectOffsetLeftX = leftX;
		mUpdateRectOffsetTopY = topY;
		mUpdateRectOffsetRightX = rightX;
		mUpdateRectOffsetBottomY = bottomY;
	}

	/**
	 * The draw method for drawing the steps in a spline path (not counting
	 * previously-drawn steps).
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Each call draws only segments not drawn yet, because computeSplinePoints advances
		// segmentIndex; every spline point becomes a circle whose radius is its angle value.
		LinkedList<TouchPoint> spline = mBSplinePath.computeSplinePoints();
		if (spline != null) {
			for (TouchPoint point : spline) {
				canvas.drawCircle(point.x, point.y, point.angle, mPaint);
			}
		} else {
			// A path of 1 to 3 points has no spline; once ended, its last point is drawn as a
			// single circle.
			TouchPoint point = mBSplinePath.getEndPoint();
			if (point != null) {
				// Integer division: level 30 gives a radius of 22.
				canvas.drawCircle(point.x, point.y, mLineWidth * 3 / 4, mPaint);
			}
		}
	}
	
	/**
	 * getDrawPoints may trim the live path first, so this changes mBSplinePath.
	 */
	public LineElement createDrawItem() {
		return new LineElement(getName(), getColor(), getDrawPoints());
	}

	private ArrayList<TouchPoint> getDrawPoints() {
		if (mBSplinePath.points.size() == 0)
			return null;
		
		// A short path keeps only its last point, the one getEndPoint would draw; the path's own
		// list is returned.
		if (mBSplinePath.points.size() < 4) {
			while (mBSplinePath.points.size() != 1) {
				mBSplinePath.points.remove(0);
			}
		}
		return mBSplinePath.points;
	}

	/**
	 * Replays a saved stroke: radii are recomputed from the stored speeds with the current width
	 * settings, the path is replaced by one built on the element's list, and onDraw renders it
	 * whole, discarding any stroke this tool was building.
	 */
	@SuppressLint("WrongCall")
	public void onDrawItem(LineElement element, Canvas bitmapCanvas) {
		setColor(element.getColor());
		
		ArrayList<TouchPoint> points = element.getPoints();
		int size = 0;
		if (points != null)
			size = points.size();
		for (int i = 0; i < size; i++) {
			TouchPoint point = points.get(i);
			point.angle = calculateR(point.pressure, point.size);
		}
		
		// A list-built path starts ended, so a short saved stroke still draws its end point; a
		// null list becomes an empty path that draws nothing.
		mBSplinePath = new BSplinePath(points != null ? points : new ArrayList<TouchPoint>());
		
		onDraw(bitmapCanvas);
	}

	/**
	 * A spline made of piece-wise cubic b-spline segments; this inner class
	 * determines how those segments are computed.
	 */
	public class BSplinePath {

		/**
		 * The control points of the spline.
		 */
		private final ArrayList<TouchPoint> points;
		/**
		 * -1 means no point emitted since creation or reset; lastInt holds the pixel of the last
		 * emitted point and nextInt that of the newest candidate.
		 */
		private int lastIntX = -1;
		private int lastIntY = -1;
		private int nextIntX = -1;
		private int nextIntY = -1;
		/**
		 * Position of the newest interpolated point.
		 */
		private float curX;
		private float curY;
		/**
		 * Anchor the gap fillers start from; it moves only when a point is emitted directly or a
		 * gap is filled.
		 */
		private float prevX;
		private float prevY;
		/**
		 * Anchor minus candidate, giving the slope of the gap-filling line.
		 */
		private float offsetX;
		private float offsetY;
		/**
		 * Pixel distance from the last emitted pixel to the candidate on each axis.
		 */
		private int spanX;
		private int spanY;
		/**
		 * Minimum pixel step between emitted points, read from getSpace on each
		 * computeSplinePoints call.
		 */
		private int spacing;
		private boolean ended;
		private boolean fromList;
		/**
		 * Index of the next segment's end point; segments before it are already drawn.
		 */
		private int segmentIndex;
		/**
		 * True when the candidate jumped more than spacing from the last emitted pixel, so the gap
		 * must be filled.
		 */
		private boolean curved;
		/**
		 * Interpolated points kept by interpolate until getDrawingPoints hands them out; null when
		 * none.
		 */
		private LinkedList<TouchPoint> pending;
		private boolean flushed;

		public BSplinePath() {
			points = new ArrayList<TouchPoint>(10);
		}

	    // Given a stroke that has already been reduced down to a list of small steps,
	    // initialize this path with a stroke instead of copying the stroke's steps.
		public BSplinePath(ArrayList<TouchPoint> inputPoints) {
			// The given list itself is kept, so later changes to the path change the caller's list
			// too.
			fromList = true;
			ended = true;
			points = inputPoints;
		}

		public void addPoint(TouchPoint input) {
			points.add(input);
		}

		public boolean isFromList() {
			return fromList;
		}

		public boolean isEnded() {
			return ended;
		}

		// The last control point while the path is too short for a spline segment, else null.
		public TouchPoint getCurrentPoint() {
			int size = points.size();
			return size > 0 && size < 4 ? getLastPoint() : null;
		}

		// True while interpolated points wait to be drawn or a segment waits to be interpolated.
		public boolean hasPendingPoints() {
			// Example: with 5 points a segmentIndex of 3 still leaves a segment (3 < 4) to
			// interpolate; at 4 none remains.
			return pending != null || (points.size() >= 4 && Math.max(segmentIndex, 2) < points.size() - 1);
		}

		public boolean isInterpolated() {
			return pending != null;
		}

		// Interpolates the segments added since the last call and keeps them for getDrawingPoints.
		public void interpolate() {
			LinkedList<TouchPoint> frames = computeSplinePoints();
			if (frames == null) return;
			// Appending keeps earlier uncollected points ahead of the new ones.
			if (pending == null) pending = frames;
			else pending.addAll(frames);
		}

		// The kept interpolated points, handed out once; without any, the new segments' points.
		public LinkedList<TouchPoint> getDrawingPoints() {
			// Without kept points this computes fresh ones and advances segmentIndex, as onDraw
			// does.
			if (pending == null) return computeSplinePoints();
			LinkedList<TouchPoint> result = pending;
			pending = null;
			return result;
		}

		public boolean isFlushed() {
			return flushed;
		}

		// Interpolates the rest of an ended path, to be drawn by the next getDrawingPoints.
		public void flush() {
			// Everything interpolate can reach is moved into pending; flushed then records that
			// the tail was collected.
			interpolate();
			flushed = true;
		}

		// Empties the path so a finished stroke is not drawn again.
		public void reset() {
			// segmentIndex 0 and the -1 pixel sentinel let the next stroke start a fresh spline
			// without deduplicating against the old stroke's last pixel.
			points.clear();
			pending = null;
			segmentIndex = 0;
			ended = false;
			flushed = false;
			lastIntX = lastIntY = -1;
		}

		// Given any two TouchPoint's, and any real-valued number t between 0 and 1, this cmoputes
		// a new TouchPoint directly between them. Importantly, this function relies on the concept
		// of a curved path in that it takes into account the position of two additional TouchPoint's:
		// the one before the first TouchPoint and the one after the second TouchPoint. When
		// that entire series of points are mapped with cubic b-spline, the new TouchPoint
		// lies in a more pleasing location.
		private TouchPoint interpolatePoint(double t, TouchPoint zero, TouchPoint one, TouchPoint two, TouchPoint three) {

			// This is the key code! Given 4 points, this interpolates a 5th point
			// between the points specified by t

			double mult0 = ((-t + 3.0) * t - 3.0) * t + 1.0;
			// Uniform cubic B-spline weights, which sum to 1. At t = 0 they are 1/6, 4/6, 1/6 and
			// 0, so x values 0, 6, 12, 18 give 6, the position of 'one'.
			mult0 /= 6.0;
			double mult1 = (t * 3.0 - 6.0) * t * t + 4.0;
			mult1 /= 6;
			double mult2 = ((-3.0 * t + 3.0) * t + 3.0) * t + 1.0;
			mult2 /= 6.0;
			double mult3 = t*t*t/6.0;

			curX = (float) (mult0*zero.x + mult1*one.x + mult2*two.x + mult3*three.x);
			curY = (float) (mult0*zero.y + mult1*one.y + mult2*two.y + mult3*three.y);
			// Integer pixel of the candidate, compared with the last emitted pixel to drop
			// repeats.
			nextIntX = (int)curX;
			nextIntY = (int)curY;
			if (nextIntX == lastIntX && nextIntY == lastIntY) {
				return null;
			}
			if (lastIntX != -1) {
				spanX = Math.abs(nextIntX - lastIntX);
				spanY = Math.abs(nextIntY - lastIntY);
				// With spacing 1 this never triggers, since equal pixels already returned above;
				// larger spacings drop closer candidates.
				if (spanX < spacing && spanY < spacing) {
					return null;
				}
				offsetX = prevX - curX;
				offsetY = prevY - curY;
				// Example: last pixel (10, 10) and candidate (13, 11): spanX 3 exceeds spacing 1,
				// so the gap is filled before this point.
				curved = spanX > spacing || spanY > spacing;
			} else {
				curved = false;
			}
			// Only a directly emitted point moves the anchor here; for a gap, the filler starts
			// from the old anchor and moves it itself.
			if (!curved) {
				prevX = curX;
				prevY = curY;
				lastIntX = nextIntX;
				lastIntY = nextIntY;
			}

			// Assemble the TouchPoint
			TouchPoint result = new TouchPoint();
			result.x = curX;
			result.y = curY;
			// The radius is blended with the same weights, then clamped to the current width
			// range.
			result.angle = (float) (mult0 * zero.angle + mult1 * one.angle + mult2 * two.angle + mult3 * three.angle);
			
			if (result.angle > mMaxLineWidth) {
				result.angle = mMaxLineWidth;
			} else if (result.angle < mMinLineWidth) {
				result.angle = mMinLineWidth;
			}
			
			result.pressure = (float) (mult0 * zero.pressure + mult1 * one.pressure + mult2 * two.pressure + mult3 * three.pressure);
			// Velocity and time come from the segment's start point, color and size from its end
			// point.
			result.velocity = one.velocity;
			result.time = one.time;
			result.color = two.color;
			result.size = two.size;
			return result;
		}

		public TouchPoint getEndPoint() {
			int size = points.size();
			// Only an ended path of 1 to 3 points, which computeSplinePoints cannot draw, yields
			// an end point.
			if (!ended || size <= 0 || size >= 4) {
				return null;
			}
			// Setting segmentIndex marks the image as changed for isImageChanged.
			segmentIndex = points.size();
			TouchPoint result = points.get(size - 1);
			updateRegion(result.x, result.y);
			return result;
		}

		// Compute the smoothed points along the length of the line section
		private void addLinearPoints(LinkedList<TouchPoint> framePoints, TouchPoint point) {
			// Steps from the anchor toward the candidate along the line through the anchor with
			// slope offsetY/offsetX, spacing pixels at a time on the longer axis, adding a copy of
			// point at each step.
			float m;
			float c;
			m = (offsetY * 100f)/(offsetX * 100f);
			c = prevY - m * prevX;
			// A zero offsetX gives an infinite or NaN slope; the line is then skipped and the
			// candidate added directly, with the anchor moved to it.
			boolean xFlag = Float.isNaN(m) || Float.isInfinite(m) || Float.isNaN(c) || Float.isInfinite(c);
			if (xFlag) {
				prevX = point.x;
				prevY = point.y;
				lastIntX = (int) prevX;
				lastIntY = (int) prevY;
				framePoints.add(point);
				return;
			}

			// Example: anchor (0, 0), candidate (10, 4), spacing 3: slope 0.4, steps at x 3, 6, 9
			// give y 1.2, 2.4, 3.6, and x 12 overshoots 10 and ends the loop; the candidate itself
			// is not added.
			float xOffset = spacing;
			while (nextIntX != lastIntX || nextIntY != lastIntY) {

				float curXn;
				float curYn;

				if (spanX > spanY) {
					if (lastIntX > nextIntX) {
						curXn = prevX - xOffset;
						if (curXn < nextIntX) {
							return;
						}
					} else {
						curXn = prevX + xOffset;
						if (curXn > nextIntX) {
							return;
						}
					}
					curYn = m * curXn + c;
				} else {
					if (lastIntY > nextIntY) {
						curYn = prevY - xOffset;
						if (curYn < nextIntY) {
							return;
						}
					} else {
						curYn = prevY + xOffset;
						if (curYn > nextIntY) {
							return;
						}
					}
					// The same line solved for x when y is the longer axis.
					curXn = (curYn - c) * 100f/(m * 100f);
				}

				prevX = curXn;
				prevY = curYn;
				lastIntX = (int) curXn;
				lastIntY = (int) curYn;
				framePoints.add(new TouchPoint(curXn, curYn, point));
			}
		}

		/**
		 * Fills the gap from the anchor to the candidate one pixel at a time, then adds the
		 * candidate and moves the anchor to it.
		 */
		private void addCurvedPoints(LinkedList<TouchPoint> points, TouchPoint point) {
			if (lastIntX == nextIntX) {
				// special case when line is vertical
				if (lastIntY < nextIntY) {
					// Example: anchor y 20.0, candidate pixel y 24, spanY 4: adds y 21, 22 and 23,
					// then the candidate itself.
					for (int i = 1; i < spanY; i++) {
						points.add(new TouchPoint(point.x, prevY + i, point));
					}
				} else {
					for (int i = 1; i < spanY; i++) {
						points.add(new TouchPoint(point.x, prevY - i, point));
					}
				}
			} else if (lastIntY == nextIntY) {
				// special case when line is horizontal
				if (lastIntX < nextIntX) {
					for (int i = 1; i < spanX; i++) {
						points.add(new TouchPoint(prevX + i, point.y, point));
					}
				} else {
					for (int i = 1; i < spanX; i++) {
						points.add(new TouchPoint(prevX - i, point.y, point));
					}
				}
			} else {
				// general case: step pixel by pixel along the major axis of the line
				float x, y, lastX, lastY;
				// Slope of the anchor-to-candidate line; the intercept below passes through the
				// candidate.
				float gradient = offsetY * 100 / (offsetX * 100);
				if (gradient == Float.NaN || gradient == Float.POSITIVE_INFINITY ||
						gradient == Float.NEGATIVE_INFINITY) {
					gradient = 0;
				}
				float yIntercept = curY - gradient * curX;
				// Steps one pixel along the longer axis so each step moves at most one pixel
				// there.
				if (spanX > spanY) {
					x = lastIntX;
					lastY = lastIntY;
					for (float curxpr=1; curxpr < spanX; curxpr++) {
						if (lastIntX > nextIntX) {
							x--;
						} else {
							x++;
						}
						y = gradient * x + yIntercept;
						// When the shorter axis jumps by more than a pixel, one extra point a
						// pixel along it is inserted to narrow the hole between circles.
						if (Math.abs(y - lastY) > 1) {
							if (y > lastY) {
								points.add(new TouchPoint(x, lastY + 1, point));
							} else {
								points.add(new TouchPoint(x, lastY - 1, point));
							}
						}
						points.add(new TouchPoint(x, y, point));
						lastY = y;
					}
				} else {
					lastX = x = lastIntX;
					y = lastIntY;
					for (float curYpr=1; curYpr < spanY; curYpr++) {
						if (lastIntY > nextIntY) {
							y--;
						} else {
							y++;
						}
						lastX = x;
						x = (y - yIntercept) * 100 / (gradient * 100);
						if (Math.abs(x - lastX) > 1) {
							if (x > lastX) {
								points.add(new TouchPoint(lastX + 1, y, point));
							} else {
								points.add(new TouchPoint(lastX - 1, y, point));
							}
						}
						points.add(new TouchPoint(x, y, point));
					}
				}
			}

			// continue from the current point
			prevX = curX;
			prevY = curY;
			// Whatever filler ran, the anchor ends on the candidate, which is added last.
			lastIntX = nextIntX;
			lastIntY = nextIntY;
			points.add(point);
		}

		// Given a set of points, compute n smoothed points that lie between
		// the two smack-dab in the middle of the given points. This involves
		// computing a single b-spline curve from the four points, and then
		// using an interpolated value `t` between 0 and 1 to get as many
		// points as are needed between the two middle points.
		public LinkedList<TouchPoint> computeSplinePoints() {
			// Fewer than 4 control points cannot form a segment; null is also returned when no new
			// point survived deduplication.
			if (points.size() < 4) return null;
			// Segment i uses points i-2 to i+1 and draws between i-1 and i, starting at i = 2.
			// Example: 4 points give one segment, and a 5th point adds the segment on points 1 to
			// 4.
			if (segmentIndex < 2) segmentIndex = 2;
			LinkedList<TouchPoint> frames = new LinkedList<TouchPoint>();
			spacing = getSpace();
			// The last point is never a segment end, only a control point, so the drawn curve lags
			// one sample behind the input until closeCurve adds the tail.
			for (; segmentIndex < points.size() - 1; segmentIndex ++) {
				TouchPoint zero = points.get(segmentIndex - 2);
				TouchPoint one = points.get(segmentIndex - 1);
				TouchPoint two = points.get(segmentIndex);
				TouchPoint three = points.get(segmentIndex + 1);
				
				// t runs from 0 to (num-1)/num; t = 1 equals the next segment's t = 0 and is left
				// to it. If 'one' and 'two' round to the same pixel, num is 0 and the segment adds
				// nothing.
				int num = calculateSegments(one.x, one.y, two.x, two.y);
				for (int ind = 0; ind < num; ind++) {
					TouchPoint point = interpolatePoint(ind * 1. / num, zero, one, two, three);
					if (point == null) {
						continue;
					}
					// Spacing 1 fills pixel by pixel; any other spacing steps along a straight
					// line.
					if (curved) { 
						if (spacing == 1) {
							addCurvedPoints(frames, point);						
						} else {
							addLinearPoints(frames, point);
						}
					} else {
						frames.add(point);
					}
					// The region grows by the anchor after each candidate.
					updateRegion(prevX, prevY);
				}
			}
			if (frames.size() == 0) {
				return null;
			}
			return frames;
		}

		// Drop the points that follow the next segment.
		public void dropAhead() {
			// Keeps points 0 to segmentIndex+1, the last being the next segment's fourth control
			// point, and discards the rest.
			int nextIndex = segmentIndex + 1;
			if (nextIndex < points.size()) {
				truncate(nextIndex);
			}
		}

		/**
		 * Widens the outer tool's dirty box to include (x, y).
		 */
		private void updateRegion(float x, float y) {
			if (x < mRegionMinX) mRegionMinX = x;
			if (x > mRegionMaxX) mRegionMaxX = x;
			if (y < mRegionMinY) mRegionMinY = y;
			if (y > mRegionMaxY) mRegionMaxY = y;
		}

		public ArrayList<TouchPoint> getPoints()
		{
			return points;
		}

		public void truncate(int n)
		{
			// n > 0 keeps the first n+1 points, so 8 points and n = 3 leave 4; n of 0 or less
			// clears the list.
			if (n > 0)
			{
				int until = n + 1;
				int size;
				while ((size = points.size()) > until)
				{
					points.remove(size - 1);
				}
			}
			else
			{
				points.clear();
			}
		}

		private TouchPoint getLastPoint() {
			return points.get(points.size() - 1);
		}

		// As a final step, replace the last control point by two points on the way
		// to the last input point, then end the curve at that point.
		public void closeCurve()
		{
			// nodeCount is the last index, so the tail is rebuilt only with at least 5 points;
			// shorter paths are just marked ended.
			int nodeCount = points.size() - 1;
			if (nodeCount > 3) {
				TouchPoint lastPoint = points.get(nodeCount - 1);
				TouchPoint midPoint = points.get(nodeCount);;
				// _mid lies two thirds of the way from the second-to-last point to the last one; x
				// values 30 and 60 give 50.
				float mid_x = lastPoint.x + (midPoint.x - lastPoint.x) * 2.0f/ 3.0f;
				float mid_y = lastPoint.y + (midPoint.y - lastPoint.y) * 2.0f/ 3.0f;
				TouchPoint _mid = new TouchPoint();
				_mid.x = mid_x;
				_mid.y = mid_y;
				_mid.color = midPoint.color;
				_mid.size = midPoint.size;
				_mid.angle = midPoint.angle;
				_mid.pressure = midPoint.pressure;
				_mid.velocity = midPoint.velocity;
				_mid.time = midPoint.time;
				// The last point is removed and replaced, while _mid and __mid copy its width,
				// speed and direction fields.
				points.remove(nodeCount);
				
				mBSplinePath.addPoint(_mid);

				TouchPoint __mid = new TouchPoint();
				// mLastPoint is normally the removed point itself, since addLinePoint appended it,
				// so __mid lands on it and the list ends with that position twice, pulling the
				// final segment's end close to the last sample.
				__mid.x = midPoint.x + (mLastPoint.x - midPoint.x) * 2.0f/ 3.0f;
				__mid.y = midPoint.y + (mLastPoint.y - midPoint.y) * 2.0f/ 3.0f;
				__mid.color = midPoint.color;
				__mid.size = midPoint.size;
				__mid.angle = midPoint.angle;
				__mid.pressure = midPoint.pressure;
				__mid.velocity = midPoint.velocity;
				__mid.time = midPoint.time;
				mBSplinePath.addPoint(__mid);
				mBSplinePath.addPoint(mLastPoint);
			}
			
			// getEndPoint needs this flag to draw a short stroke.
			ended = true;
		}
	}

	/**
	 * Bitmap size from onNewBaseLayout, used to clamp the dirty Rect.
	 */
	protected int mScreenWidth;

	protected int mScreenHeight;

	@Override
	public boolean onEndPoint(MotionEvent event, VelocityTracker velocityTracker) {
		// The lift event is handled like a move and may be filtered out; the curve is still closed
		// whenever this tool has stored a point.
		boolean result = onNewPoint(event, velocityTracker);
		if (mLastPoint == null) {
			return result;
		}
		mBSplinePath.closeCurve();
		return true;
	}
	
	public boolean isPostDrawingFinished() {
		return true;
	}

	public void setPostDrawingListener(Callback callback) {
	}

	public void onDestroy() {
	}

	@Override
	public void onRecreate() {
        // A new empty path and reset region sentinels; a new Rect is allocated, so a Rect returned
        // earlier keeps its last values.
        mBSplinePath = new BSplinePath();
		mRegionMinX = Float.MAX_VALUE;
		mRegionMinY = Float.MAX_VALUE;
		mRegionMaxX = 0;
		mRegionMaxY = 0;
		mUpdatedRect = new Rect();
	}

	public boolean isPostDrawingTool() {
		return false;
	}
	

	public int getColor() {
		return mPaint.getColor();
	}
	
	/**
	 * Minimum pixel spacing of emitted spline points; 1 selects addCurvedPoints for gap filling.
	 */
	protected int getSpace() {
		return 1;
	}
	
	/**
	 * Integer hash to a float above -1 and at most 1; the same input always gives the same value.
	 */
	protected float noise(int x) {
		x = x ^ (x << 13);
		long v = x;
		return 1.0f - (float) ((v * (v * v * 15731 + 789221) + 1376312589) & 0x7fffffff) / 1073741824;
	}
	
	/**
	 * The same hash on the input plus a random 0..999 offset, scaled by m, so repeated calls
	 * differ.
	 */
	protected float randomNoise(int x, float m) {
		x = x + mRandom.nextInt(1000);
		x = x ^ (x << 13);
		long v = x;
		return (1.0f - (float) ((v * (v * v * 15731 + 789221) + 1376312589) & 0x7fffffff) / 1073741824) * m;
	}

	@Override
	public void setColor(int color) {
		// At full base alpha the colour keeps its own alpha; otherwise its alpha byte is replaced.
		// Example: base alpha 128 and 0xFF112233 give 0x80112233.
		if (mBaseAlpha == 255) {
			mPaint.setColor(color);
		} else {
			mPaint.setColor((mBaseAlpha << 24) | (color & 0xffffff));
		}
	}

	public int getAlpha() {
		return mBaseAlpha;
	}

	public boolean setAlpha(int alpha) {
		if (alpha < 0 || alpha > 255) {
			return false;
		}
		// 0 is raised to 1; the paint's colour is then set again so setColor merges the new alpha.
		mBaseAlpha = alpha == 0 ? 1 : alpha;
		mBaseAlphaNorm = ColorMath.alphaAt(mBaseAlpha);
		mPaint.setAlpha(mBaseAlpha);
		setColor(mPaint.getColor());
		return true;
	}
	
	@Override
	public boolean setLineWidth(int val) {
		// Levels outside 1..60 and an unchanged level return false and change nothing.
		if (val < 1 || val > 60)
			return false;
		
		if (mLineWidth == val)
			return false;
		
		mLineWidth = val;
		// The constructor's formula without its level-60 case; the margins follow the new maximum
		// radius.
		mMaxLineWidth = mMinLineWidth + (mLineWidth * mDeltaLineWidth);
		mLineWidthPixels = (int) (mMaxLineWidth*2);
        int offset = ((int) mMaxLineWidth) + 1;
        setUpdatedRegionOffset(offset);
		
		return true;
	}
	
	public int getLineWidth() {
		return mLineWidth;
	}	

	public int getLineWidthPixels() {
		return mLineWidthPixels;
	}
	
	public Bitmap getCustomPattern() {
		return null;
	}

	public boolean setCustomPattern(String path) {
		return false;
	}

	public boolean setCustomPattern(Bitmap bitmap) {
		return false;
	}

	public void setCustomPatternSpacing(int percentage) {
	}

	public void onNewWorkLayout(Bitmap bitmap) {
		// do nothing
	}

	public void onNewBaseLayout(Bitmap bitmap) {
		mScreenWidth = bitmap.getWidth();
		mScreenHeight = bitmap.getHeight();
	}
	
	public void setLoading(boolean loading) {
		mLoad = loading;
	}
	
	public void onRecreate(Bitmap bitmap) {
		onRecreate();
	}
}
