/*
 * Bucket-fills a snapshot of the base layer, once per touch cycle. onNewBaseLayout copies the
 * layer pixels. onEndPoint takes the touched pixel as the target and, if it differs from the
 * current color, starts a FloodFillThread on this tool. fill grows the region from that point with
 * a queue of row seeds, writing the color into the snapshot and into an initially zeroed work
 * buffer while tracking a bounding box. Once mIsPostDrawingFinished is true, onDraw paints the
 * work buffer once and drops both buffers so the next base layout is captured again, and
 * onRecreate resets the state for the next fill.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import app.drawing.xml.LineElement;

import java.util.LinkedList;
import java.util.Queue;

public class FloodFill2Tool
    implements DrawingTool
{
    private static final int ALPHA_DIFFERENCE = 25;

    private static final int COLOR_DIFFERENCE = 26 * 26;

    private Paint mPaint;

    private int mColor;

    private boolean mFilled;

    /**
     * Bounding box of filled pixels, with exclusive max values; the mins start at
     * Integer.MAX_VALUE so the first row or span lowers them.
     */
    private int mRegionMinX = Integer.MAX_VALUE;

    private int mRegionMaxX;

    private int mRegionMinY = Integer.MAX_VALUE;

    private int mRegionMaxY;

    /**
     * Color of the touched pixel; its channels are split out once in onEndPoint so isSimilarColor
     * does not reshift the target on every call.
     */
    private int mTargetColor;

    private int mTargetColorA;

    private int mTargetColorR;

    private int mTargetColorG;

    private int mTargetColorB;

    private int mReplacementColor;

    /**
     * Snapshot of the base layer, updated in place as pixels are filled so the above and below
     * checks in fill see them.
     */
    private int[] mScreenColors;

    /**
     * Holds only filled pixels while every other entry stays 0, so drawing it adds just the fill.
     */
    private int[] mScreenWorkColors;

    private int mScreenWidth;

    private int mScreenHeight;

    private Callback mPostDrawingListener;

    /**
     * Package-visible; onDraw paints nothing until it is true, and onRecreate clears it.
     */
    boolean mIsPostDrawingFinished;

    /**
     * Makes onDraw paint the result only once per fill.
     */
    private boolean mIsNeedToDraw = true;

    private Point mPoint;

    /**
     * Seeds for rows still to scan, with one point per matching run found above or below a span.
     */
    private Queue<Point> mQueue;

    public FloodFill2Tool(Context context)
    {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(255);
        mQueue = new LinkedList<Point>();
    }

    public boolean isAlphaSupported()
    {
        return false;
    }

    public int getAlpha()
    {
        return 0;
    }

    public boolean setAlpha(int alpha)
    {
        return false;
    }

    public boolean isLineWidthSupported()
    {
        return false;
    }

    public int getLineWidth()
    {
        return 0;
    }

    public int getLineWidthPixels()
    {
        return 0;
    }

    @Override
    public boolean setLineWidth(int width)
    {
        return true;
    }

    @Override
    public void setColor(int color)
    {
        mPaint.setColor(color);
        mColor = color;
    }

    public int getColor()
    {
        return mColor;
    }

    public boolean setCustomPattern(String path)
    {
        return false;
    }

    public boolean setCustomPattern(Bitmap pattern)
    {
        return false;
    }

    public void setCustomPatternSpacing(int spacing)
    {
    }

    public Bitmap getCustomPattern()
    {
        return null;
    }

    private boolean isSimilarColor(int data)
    {
        // Fully transparent pixels never count as similar, so in fill they match only by exact
        // equality with the target.
        int a = (data >> 24) & 0xFF;
        if (a == 0)
            return false;

        // Alpha may differ by at most 5, since the squared difference must not exceed 25; 250
        // against 255 passes and 249 fails.
        int d = a - mTargetColorA;
        d = d * d;
        if (d > 25)
            return false;

        int r = (data >> 16) & 0xFF;
        int g = (data >> 8) & 0xFF;
        int b = data & 0xFF;
        r -= mTargetColorR;
        g -= mTargetColorG;
        b -= mTargetColorB;
        // The squared distance over all four channels must stay under 676 (26 squared): against
        // target RGB 100,100,100 at equal alpha, 115,115,115 sums to 675 and matches, while
        // 116,116,116 sums to 768 and does not.
        d = (d + r * r + g * g + b * b);
        return d < 676;
    }

    final void notifyDrawingFinished()
    {
        if (mPostDrawingListener != null)
        {
            // Exceptions from the listener are printed and swallowed so they do not reach the
            // caller.
            try
            {
                mPostDrawingListener.onFinished();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void fill()
    {
        int x, y, p, width;
        boolean hasAbove, hasBelow;
        boolean spanAbove, spanBelow;

        // Each queued point starts a horizontal scan of its row, and mPoint must already lie
        // inside the snapshot, which onEndPoint checks.
        mQueue.add(mPoint);
        width = mScreenWidth;
        while (!mQueue.isEmpty())
        {
            Point pt = null;
            try
            {
                pt = mQueue.poll();
            }
            catch (Exception ex)
            {
                break;
            }

            y = pt.y;
            p = y * width + pt.x;

            /* skip pixels that are already filled */
            if (mScreenWorkColors[p] == mReplacementColor)
                continue;

            // Bounds are widened for each processed row, and maxY is stored as y + 1 so it stays
            // exclusive.
            if (y < mRegionMinY)
                mRegionMinY = y;
            if (y + 1 > mRegionMaxY)
                mRegionMaxY = y + 1;
            // Rows past the top or bottom edge are never checked.
            hasAbove = (pt.y - 1 >= 0) ? true : false;
            hasBelow = (pt.y + 1 < mScreenHeight) ? true : false;

            /* walk to the left, queueing the rows above and below */
            x = pt.x;
            int prev = mScreenColors[p];
            spanAbove = spanBelow = false;
            // The seed and the pixels left of it are filled while they match, and for each one the
            // rows above and below are checked; a seed is queued only at the start of each
            // matching run, so a run of 50 matching pixels above adds one point, not 50.
            while (prev == mTargetColor || isSimilarColor(prev))
            {
                prev = mReplacementColor;
                mScreenWorkColors[p] = prev;
                mScreenColors[p] = prev;

                if (hasAbove)
                {
                    prev = mScreenColors[p - width];
                    if (prev != mTargetColor && !isSimilarColor(prev))
                    {
                        spanAbove = false;
                    }
                    else if (!spanAbove)
                    {
                        mQueue.add(new Point(x, pt.y - 1));
                        spanAbove = true;
                    }
                }
                if (hasBelow)
                {
                    prev = mScreenColors[p + width];
                    if (prev != mTargetColor && !isSimilarColor(prev))
                    {
                        spanBelow = false;
                    }
                    else if (!spanBelow)
                    {
                        mQueue.add(new Point(x, pt.y + 1));
                        spanBelow = true;
                    }
                }
                // Stops at the left edge instead of stepping to x = -1.
                if (x == 0)
                    break;
                x--;
                p--;
                prev = mScreenColors[p];
            }
            // After the walk x is the first non-matching column, or 0 at the edge, so the box may
            // reach one column left of the filled span.
            if (x < mRegionMinX)
                mRegionMinX = x;

            /* walk to the right, starting next to the seed point */
            x = pt.x + 1;
            // The right walk is skipped when the seed lies in the last column.
            if (x < width)
            {
                p = y * width + x;
                prev = mScreenColors[p];
                spanAbove = spanBelow = false;
                while (prev == mTargetColor || isSimilarColor(prev))
                {
                    prev = mReplacementColor;
                    mScreenWorkColors[p] = prev;
                    mScreenColors[p] = prev;

                    if (hasAbove)
                    {
                        prev = mScreenColors[p - width];
                        if (prev != mTargetColor && !isSimilarColor(prev))
                        {
                            spanAbove = false;
                        }
                        else if (!spanAbove)
                        {
                            mQueue.add(new Point(x, pt.y - 1));
                            spanAbove = true;
                        }
                    }
                    if (hasBelow)
                    {
                        prev = mScreenColors[p + width];
                        if (prev != mTargetColor && !isSimilarColor(prev))
                        {
                            spanBelow = false;
                        }
                        else if (!spanBelow)
                        {
                            mQueue.add(new Point(x, pt.y + 1));
                            spanBelow = true;
                        }
                    }
                    x++;
                    if (x >= width)
                        break;
                    p++;
                    prev = mScreenColors[p];
                }
                // Here x is one past the last filled pixel or equals the width, which fits the
                // exclusive maxX.
                if (x > mRegionMaxX)
                    mRegionMaxX = x;
            }
            else if (x > mRegionMaxX)
            {
                mRegionMaxX = x;
            }
        } // End of while-loop
    }

    public int getType()
    {
        return ToolType.TYPE_FLOOD_FILL;
    }

    public boolean isPostDrawingTool()
    {
        return true;
    }

    public Rect getUpdatedRegion()
    {
        // Returns a rectangle only after a fill that covered a non-empty box, and null otherwise.
        if ((mFilled) && (mRegionMaxX > mRegionMinX) && (mRegionMaxY > mRegionMinY))
            return new Rect(mRegionMinX, mRegionMinY, mRegionMaxX, mRegionMaxY);
        return null;
    }

    public boolean isImageChanged()
    {
        return mFilled;
    }

    public boolean isPostDrawingFinished()
    {
        /* must return true when there is no layout-image changed */
        if (!isImageChanged())
            return true;
        return mIsPostDrawingFinished;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (mScreenWorkColors == null)
            return;

        // The result is drawn once after the fill is marked finished, and pixels that were not
        // filled are 0, which is transparent in the bitmap.
        if (mIsPostDrawingFinished)
        {
            if (mIsNeedToDraw)
            {
                canvas.drawBitmap(mScreenWorkColors, 0, mScreenWidth, 0, 0, mScreenWidth,
                    mScreenHeight, true, mPaint);
                mIsNeedToDraw = false;

                // Dropping both buffers lets onNewBaseLayout take a fresh snapshot, since it
                // ignores calls while the work buffer exists.
                mScreenColors = null;
                mScreenWorkColors = null;
            }
        }
    }

    public void onNewBaseLayout(Bitmap baseLayoutImage)
    {
        // Keeps the current snapshot while a fill is pending or not yet drawn.
        if (mScreenWorkColors != null)
            return;
        mScreenWidth = baseLayoutImage.getWidth();
        mScreenHeight = baseLayoutImage.getHeight();
        mScreenColors = new int[mScreenWidth * mScreenHeight];
        baseLayoutImage.getPixels(mScreenColors, 0, mScreenWidth, 0, 0, mScreenWidth,
            mScreenHeight);
        mScreenWorkColors = new int[mScreenColors.length];
    }

    public void onNewWorkLayout(Bitmap workLayoutImage)
    {

    }

    @Override
    public void onRecreate()
    {
        mFilled = false;
        mIsPostDrawingFinished = false;
        mIsNeedToDraw = true;
        mRegionMinX = Integer.MAX_VALUE;
        mRegionMinY = Integer.MAX_VALUE;
        mRegionMaxX = 0;
        mRegionMaxY = 0;
        // Leftover fill pixels are cleared so a reused work buffer holds only the next fill.
        if (mScreenWorkColors != null)
        {
            for (int i = 0; i < mScreenWorkColors.length; i++)
                mScreenWorkColors[i] = 0;
        }
    }

    public void onRecreate(Bitmap baseLayoutImage)
    {
        onRecreate();
    }

    public void onDestroy()
    {

    }

    @Override
    public boolean onNewPoint(MotionEvent event, VelocityTracker velocityTracker)
    {
        return false;
    }

    @Override
    public boolean onEndPoint(MotionEvent event, VelocityTracker velocityTracker)
    {
        // Only one fill runs per cycle: once mFilled is set, later touches only notify the
        // listener.
        if (!mFilled && mScreenWorkColors != null)
        {
            int x = (int)event.getX();
            int y = (int)event.getY();

            mPoint = new Point(x, y);

            // pos is negative for a touch above the top (width 100, x 5, y -1 gives -95); the x
            // checks catch taps off the sides that would otherwise wrap into another row, and pos
            // >= length catches taps below the bottom.
            int pos = y * mScreenWidth + x;
            // A touch outside the snapshot ends the cycle without filling.
            if (pos < 0 || x < 0 || x >= mScreenWidth)
            {
                notifyDrawingFinished();
                return false;
            }
            else if (pos >= mScreenColors.length)
            {
                notifyDrawingFinished();
                return false;
            }

            int color = mScreenColors[pos];
            // Tapping a pixel that already has exactly the current color changes nothing and ends
            // the cycle below.
            mFilled = (color != mColor);
            if (mFilled)
            {
                mTargetColor = color;
                mTargetColorA = (mTargetColor >> 24) & 0xFF;
                mTargetColorR = (mTargetColor >> 16) & 0xFF;
                mTargetColorG = (mTargetColor >> 8) & 0xFF;
                mTargetColorB = mTargetColor & 0xFF;
                mReplacementColor = mColor;
                // The fill runs on a separate thread, and returning true tells the caller a change
                // is under way.
                new FloodFillThread(this).start();
                return true;
            }
        }
        notifyDrawingFinished();
        return false;
    }

    public void setPostDrawingListener(Callback listener)
    {
        mPostDrawingListener = listener;
    }

    public LineElement createDrawItem()
    {
        return null;
    }

    public void onDrawItem(LineElement lineElement, Canvas canvas)
    {

    }

    public void setLoading(boolean value)
    {

    }

    public String getName()
    {
        return "FloodFill";
    }
}
