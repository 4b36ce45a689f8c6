/*
 * Ball pen tool that clears the paint's transfer mode, so its strokes blend normally.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;

public class BrushPenTool extends BallPenTool
{
	public BrushPenTool(Context context)
	{
		super(context);
		mPaint.setXfermode(null);
	}
}
