/*
 * Smudges the screen image along a touch stroke, like dragging a finger through paint. For each
 * spline point from the shared path, the stamp rectangle is clipped to the screen. The first point
 * copies the screen under it into a carry buffer. Each later point first draws that buffer at the
 * new position and then refreshes it, blending carried and screen pixels where the stamp is opaque
 * and writing the blend back into the screen pixels. When the stroke ends, mergeColors is called
 * and the path is reset, and onRecreate makes the next point capture a fresh carry buffer.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.resources.DrawableIds;

import java.util.LinkedList;

public class FingerAlphaBrush
    extends BaseBlendingTool
{
    /**
     * Set once the first stamp has copied screen pixels into the carry buffer, so later points
     * blend instead of copy; only onRecreate clears it.
     */
    private boolean mIsInitBaseImage;

    /**
     * Carry buffer holding the last stamp's pixels packed row by row with the clipped width as
     * stride and zero-filled past that area; it has the same length as the stamp bitmap.
     */
    private int[] mBrushBitmapPixels;

    /* precomputed half-way blend of two channel values */
    private int[][] mColorMixMap;

    /**
     * Clipped size of the last stamp, used as stride and size when the carry buffer is drawn at
     * the next point.
     */
    private int mLastWidth;

    private int mLastHeight;

    public FingerAlphaBrush(Context context)
    {
        super(context, ToolType.TYPE_FINGER_BRUSH, 60, 0.0f);
        initMixColorMap();
        mBrushBitmapPixels = new int[mBitmapPixels.length];
        // SRC makes the drawn carry buffer replace canvas pixels, alpha included, instead of
        // compositing over them.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        /* clear translucent pixel */
        for (int i = 0; i < mBitmapPixels.length; i++)
        {
            // Stamp pixels with alpha below 22 become exactly transparent, because createNextBrush
            // treats only Color.TRANSPARENT as outside the stamp shape.
            if (((mBitmapPixels[i] & 0xFF000000) >>> 24) < 22)
                mBitmapPixels[i] = Color.TRANSPARENT;
        }
    }

    private void createFirstBrush(int posX, int posY, int width, int height, int bitmapX,
        int bitmapY)
    {
        // Copies the clipped screen rectangle at (posX, posY) into the carry buffer with stride
        // width; for example a 30 by 40 clip fills offsets 0 to 1199 and zeroes the rest.
        int pos = posY * mScreenWidth + posX;
        int offset = 0;
        for (int y = 0; y < height; y++)
        {
            int seek = pos;
            for (int x = 0; x < width; x++)
            {
                mBrushBitmapPixels[offset++] = mScreenColors[seek++];
            }
            pos += mScreenWidth;
        }
        for (; offset < mBrushBitmapPixels.length; offset++)
            mBrushBitmapPixels[offset] = 0;
    }

    @Override
    protected int getBitmapResId()
    {
        return DrawableIds.finger_brush;
    }

    private void initMixColorMap()
    {
        // The table is built only once, and 256 by 256 covers every pair of 8-bit channel values.
        if (mColorMixMap != null)
            return;
        mColorMixMap = new int[256][256];
        for (int i = 0; i < 256; i++)
        {
            for (int j = 0; j < 256; j++)
                mColorMixMap[i][j] = ColorMath.lerp(0.5f, i, j);
        }
    }

    private int mixColors(int color1, int color2)
    {
        // Each channel is shifted down and masked to 0..255 (the shift binds before the mask) and
        // replaced by the table entry for the two values, so mixing alpha 255 with 0 gives the
        // entry midway between them.
        return Color.argb(mColorMixMap[color1 >> 24 & 0xFF][color2 >> 24 & 0xFF],
            mColorMixMap[color1 >> 16 & 0xFF][color2 >> 16 & 0xFF], mColorMixMap[color1 >> 8 & 0xFF][color2 >> 8 & 0xFF],
            mColorMixMap[color1 & 0xFF][color2 & 0xFF]);
    }

    protected void createNextBrush(int posX, int posY, int width, int height, int bitmapX,
        int bitmapY)
    {
        int pos = 0;
        int offset = 0;
        // pos walks the stamp bitmap, offset the carry buffer and scrPos the screen; all three
        // advance together for each pixel.
        int scrPos = posY * mScreenWidth + posX;

        // A negative bitmapX means the stamp is clipped on the right. It becomes the count of
        // stamp columns skipped at each row end, and reading starts at stamp row bitmapY.
        if (bitmapX < 0)
        {
            bitmapX = -bitmapX;
            pos = bitmapY * mBitmapWidth;
        }
        else
        {
            // With left or no clipping, bitmapX is the number of stamp columns cut off on the
            // left, so reading starts at that column and the same count is skipped at each row
            // end; a 40-wide stamp at startX -10 reads columns 10 to 39 of every row.
            pos = bitmapY * mBitmapWidth + bitmapX;
        }

        int i = 0;
        for (int posY1 = 0; posY1 < height; posY1++)
        {
            int scrPosTmp = scrPos;
            for (int posX1 = 0; posX1 < width; posX1++)
            {
                // Inside the stamp shape, an empty carry pixel picks up the screen color;
                // otherwise the carried color is mixed with the screen (a transparent screen pixel
                // counts as white) and the mix goes to both buffers, so the smear shows and later
                // stamps read it.
                if (mBitmapPixels[pos] != Color.TRANSPARENT)
                {
                    if (mBrushBitmapPixels[offset] == Color.TRANSPARENT)
                    {
                        mBrushBitmapPixels[offset] = mScreenColors[scrPosTmp];
                    }
                    else
                    {
                        i = mScreenColors[scrPosTmp];
                        if (i == Color.TRANSPARENT)
                            i = Color.WHITE;
                        i = mixColors(mBrushBitmapPixels[offset], i);
                        mBrushBitmapPixels[offset] = i;
                        mScreenColors[scrPosTmp] = i;
                    }
                }
                else
                {
                    // Outside the shape the carry buffer just mirrors the screen, so nothing is
                    // smeared there.
                    mBrushBitmapPixels[offset] = mScreenColors[scrPosTmp];
                }

                pos++;
                offset++;
                scrPosTmp++;
            }
            // Right clip example: a 40-wide stamp at startX 80 on a 100-wide screen reads columns
            // 0 to 19 and then skips 20 to reach the next row.
            pos += bitmapX;
            scrPos += mScreenWidth;
        }
        for (; offset < mBrushBitmapPixels.length; offset++)
            mBrushBitmapPixels[offset] = 0;
    }

    public boolean isAlphaSupported()
    {
        return true;
    }

    public boolean isLineWidthSupported()
    {
        return true;
    }

    @Override
    public boolean isImageChanged()
    {
        // A change is reported as soon as the first stamp has been taken.
        return mIsInitBaseImage;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        boolean finished = mBSplinePath.isEnded();
        // An ended stroke with nothing left to compute is merged, the path reset and the last
        // width zeroed so the next stroke starts clean.
        if (finished && (!mBSplinePath.hasPendingPoints()))
        {
            mergeColors();
            mBSplinePath.reset();
            mLastWidth = 0;
            return;
        }

        LinkedList<TouchPoint> pathPoints = mBSplinePath.computeSplinePoints();
        int startX, startY, bitmapX, bitmapY, vWidth, vHeight, w, h;
        if (pathPoints != null)
        {
            for (TouchPoint point : pathPoints)
            {
                w = mBitmapWidth;
                h = mBitmapHeight;
                startX = (int)getX(point.x);
                startY = (int)getY(point.y);

                // Clip the stamp to the screen: bitmapX and bitmapY give the stamp column and row
                // where reading starts (a negative bitmapX marks right clipping), and vWidth and
                // vHeight give the visible size.
                if (startX < 0)
                {
                    bitmapX = -startX;
                    w += startX;
                    vWidth = w;
                    startX = 0;
                }
                else
                {
                    bitmapX = 0;
                    vWidth = mBitmapWidth;
                    if (startX + mBitmapWidth > mScreenWidth)
                    {
                        vWidth = (mScreenWidth - startX);
                        bitmapX = (vWidth - mBitmapWidth);
                    }
                }

                if (startY < 0)
                {
                    bitmapY = -startY;
                    h += startY;
                    vHeight = h;
                    startY = 0;
                }
                else
                {
                    bitmapY = 0;
                    vHeight = mBitmapHeight;
                    // Bottom clipping only shrinks the height, and rows are still read from the
                    // top.
                    if (startY + mBitmapHeight > mScreenHeight)
                        vHeight = (mScreenHeight - startY);
                }

                if (!mIsInitBaseImage)
                {
                    createFirstBrush(startX, startY, vWidth, vHeight, bitmapX, bitmapY);
                    mIsInitBaseImage = true;
                }
                else
                {
                    // The previous stamp's carried pixels are drawn at this point before being
                    // refreshed, which moves color along the stroke.
                    canvas.drawBitmap(mBrushBitmapPixels, 0, mLastWidth, startX, startY,
                        mLastWidth, mLastHeight, true, mPaint);
                    createNextBrush(startX, startY, vWidth, vHeight, bitmapX, bitmapY);
                }
                mLastWidth = vWidth;
                mLastHeight = vHeight;
            }
        }
        // A stroke that ended in this batch is merged only after its last points were stamped.
        if (finished)
            mergeColors();
    }

    @Override
    public void onRecreate()
    {
        super.onRecreate();
        // Forces the next point to capture a new carry buffer instead of blending stale pixels.
        mIsInitBaseImage = false;
    }

    @Override
    protected int getSpace()
    {
        return 2;
    }
}
