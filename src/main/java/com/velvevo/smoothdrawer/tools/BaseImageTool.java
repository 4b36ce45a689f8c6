/*
 * Builds a stamp brush from a drawable resource and draws it along the stroke. initBitmap decodes
 * the resource, scales it against a reference width of 60, copies it into an ARGB_8888 bitmap and
 * caches its pixels. applyColorToMask recolors those pixels while keeping each pixel's own alpha.
 * onDraw stamps the bitmap centered on each spline point, or on the current point when there are
 * none, with mPaint carrying the base alpha. A line width change rebuilds and recolors the bitmap,
 * while a color change only recolors it.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.LinkedList;

/**
 * A paint tool that uses a size-changeable image as brush.
 * The image pixels are tinted with the current color, keeping their own alpha, THEN
 * the image is drawn with the current alpha value.<br>
 */

public abstract class BaseImageTool extends BaseTool {

    /**
     * Becomes true only once initBitmap has finished with a real resource, so onDraw draws nothing
     * while getBitmapResId returns -1.
     */
    protected boolean mIsBrushReady;

    protected Bitmap mBitmap;
    protected Canvas mBitmapCanvas;
    protected Resources mResources;
    /**
     * Holds mBitmapWidth * mBitmapHeight ARGB ints for the current brush and doubles as the
     * scratch buffer for tinting; it is null before the first build and after onDestroy.
     */
    protected int[] mBitmapPixels;
    protected int mBitmapWidth, mBitmapHeight;
    protected float mBitmapXCenter, mBitmapYCenter;


    public BaseImageTool(Context context, int toolType, float minLineWidth, float maxLineWidth,
                         int lineWidth, float velocityFactor) {
        super(toolType, minLineWidth, maxLineWidth, lineWidth, velocityFactor);
        mResources = context.getResources();
        // getBitmapResId is reached here, before the subclass constructor body runs, so it cannot
        // rely on fields that the subclass sets in its constructor.
        initBitmap();
    }

    public BaseImageTool(Context context, int toolType, int lineWidthPercent, float velocityFactor) {
        super(toolType, -1.0F, -1.0F, lineWidthPercent, velocityFactor);
        mResources = context.getResources();
        initBitmap();
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        // Passing false tints the cached, already tinted pixels instead of re-reading the bitmap.
        applyColorToMask(color, mBitmap, false);
    }

    @Override
    public boolean setLineWidth(int lineWidthPercent) {
        boolean result = super.setLineWidth(lineWidthPercent);
        if (result){
            initBitmap();
            // The rebuilt bitmap holds untinted pixels, so they are re-read (true) before the
            // current color is applied.
            applyColorToMask(getColor(), mBitmap, true);
        }
        return result;
    }

    protected void applyColorToMask(int color, Bitmap bitmapDest, boolean newBitmap) {
        if (mBitmapPixels == null) return;

        if (newBitmap){
            bitmapDest.getPixels(mBitmapPixels, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
        }
        for (int i = 0; i < mBitmapPixels.length; i++) {
            // Only pixels exactly equal to 0x00FFFFFF are left alone. Every other pixel takes the
            // color's RGB and keeps its own alpha byte, e.g. color 0xFF3366CC on 0x80FFFFFF gives
            // 0x803366CC.
            if (mBitmapPixels[i] != 0x00FFFFFF) {
                mBitmapPixels[i] = (color & 0x00FFFFFF) | (mBitmapPixels[i] & 0xFF000000);
            }
        }
        bitmapDest.setPixels(mBitmapPixels, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
    }

    protected float getX(float x){
        return x - mBitmapXCenter;
    }
    protected float getY(float y){
        return y - mBitmapYCenter;
    }

    protected Bitmap getBitmap(TouchPoint point){
        return mBitmap;
    }

    protected abstract int getBitmapResId();

    protected void initBitmap() {
        int resId = getBitmapResId();
        if (resId == -1) return;

        Bitmap originBitmap = BitmapFactory.decodeResource(mResources, resId);
        // At width 60 the resource is used at its native size; otherwise, e.g. width 30 gives
        // scale 0.5 and turns a 200x100 image into 100x50.
        if (mLineWidth != 60) {
            float scale = getScaleFactory();

            int destWidth = (int) (originBitmap.getWidth() * scale);
            int destHeight = (int) (originBitmap.getHeight() * scale);
            originBitmap = Bitmap.createScaledBitmap(originBitmap, destWidth, destHeight, true);
        }
        mBitmapWidth = originBitmap.getWidth();
        mBitmapHeight = originBitmap.getHeight();
        // The reported stroke width is the brush's larger side.
        mLineWidthPixels = (mBitmapWidth > mBitmapHeight) ? mBitmapWidth : mBitmapHeight;

        // Integer division comes before the float conversion, so a width of 101 gives a center of
        // 50.0.
        mBitmapXCenter = mBitmapWidth / 2;
        mBitmapYCenter = mBitmapHeight / 2;
        mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
        mBitmapCanvas = new Canvas(mBitmap);

        // Copying at full alpha keeps the resource's own alpha in the cached pixels; the base
        // alpha is restored afterwards for stamping.
        mPaint.setAlpha(255);
        mBitmapCanvas.drawBitmap(originBitmap, 0, 0, mPaint);
        mBitmapPixels = new int[mBitmapWidth * mBitmapHeight];
        mBitmap.getPixels(mBitmapPixels, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);

        mPaint.setAlpha(mBaseAlpha);
        mIsBrushReady = true;
        // Half the brush size plus one pixel is the extent a stamp can reach around its center.
        setUpdatedRegionOffset((int)mBitmapXCenter + 1, (int)mBitmapYCenter + 1);
    }

    protected float getScaleFactory() {
        // Clamped at 0.1, so width 3 (0.05) or 0 still scales a 600 px image to 60 px.
        float factor = (float) mLineWidth / 60.0F;
        if (factor < 0.1F){
            factor = 0.1F;
        }
        return factor;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After recycle the bitmap cannot be drawn; nulling the pixels makes applyColorToMask
        // return early.
        if (mBitmap != null) mBitmap.recycle();
        mBitmapPixels = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!mIsBrushReady) return;
        // A null spline list means there are not enough points yet, so only the current point is
        // stamped.
        LinkedList<TouchPoint> points = mBSplinePath.computeSplinePoints();
        if (points != null) {
            for (TouchPoint point : points) {
                // getX and getY shift the point by the brush center, so each stamp is centered on
                // the touch point.
                canvas.drawBitmap(getBitmap(point), getX(point.x), getY(point.y), mPaint);
            }
        } else {
            TouchPoint point = mBSplinePath.getCurrentPoint();
            if (point != null) {
                canvas.drawBitmap(getBitmap(point), point.x - mBitmapXCenter, point.y - mBitmapYCenter, mPaint);
            }
        }
    }

    @Override
    public int getLineWidthPixels() {
        return mLineWidthPixels;
    }
}
