/*
 * Draws a stroke as filled circles at each spline point, using the SRC transfer mode so each
 * circle replaces the pixels under it. calculateR gives a radius that shrinks as velocity rises
 * and grows with pressure. onDraw uses each spline point's angle field as the circle radius. When
 * there are no spline points, it draws a single circle at the end point, sized from its size
 * field.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.resources.DimenIds;

import java.util.LinkedList;

public class BallPenTool extends BaseTool {
	
	private static final float DELTA_VELOCITY = 7.0f;
	private static final float MAX_VELOCITY = 7.0f;
	private static final float MIN_VELOCITY = 0;
	
	private static final float MIN_LINE_WIDTH = 2;
	private static final float MAX_LINE_WIDTH = MIN_LINE_WIDTH * 15;
	
	private static final float VELOCITY_FACTOR = 3.0f;

	public BallPenTool(Context context) {
		// The maximum width is 30 times an integer read from resources.
		super(ToolType.TYPE_BALL_PEN, MIN_LINE_WIDTH, MAX_LINE_WIDTH * context.getResources().getInteger(DimenIds.ball_pen_width), 1, VELOCITY_FACTOR);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		mSkipControlPoints = false;
	}
	
	@Override
	protected float calculateR(float velocity, float pressure) {
		if (velocity > MAX_VELOCITY)
			velocity = MAX_VELOCITY;
		
		return mMaxLineWidth * (0.4f + pressure * 0.6f) * (1.0f - ((velocity - MIN_VELOCITY) / DELTA_VELOCITY));
	}
	
	public boolean isAlphaSupported() {
		return true;
	}
	
	public boolean isLineWidthSupported() {
		return true;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		LinkedList<TouchPoint> points = mBSplinePath.computeSplinePoints();
		
		TouchPoint p;
		if (points != null)	{
			for (TouchPoint point : points)	{
				p = point;
				canvas.drawCircle(p.x, p.y, p.angle, mPaint);
			}
		}
		else	{
			p = mBSplinePath.getEndPoint();
			if (p != null)	{
				canvas.drawCircle(p.x, p.y, mMaxLineWidth * (1 - (p.size * 0.5f)) * 0.7f, mPaint);
			}
		}
	}

}
