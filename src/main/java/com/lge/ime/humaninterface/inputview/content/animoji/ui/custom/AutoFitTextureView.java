/*
 * Sizes a TextureView to keep a width-to-height ratio. setAspectRatio stores the ratio and
 * requests a new layout pass, and onMeasure then works out the size from the parent's measure
 * specs.
 */
package com.lge.ime.humaninterface.inputview.content.animoji.ui.custom;

import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
    private int ratioWidth;
    private int ratioHeight;

    public void setAspectRatio(final int width, final int height) {
        // Negative parts are rejected. A zero part is allowed and turns the ratio off.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        // If either ratio part is 0, no ratio is in force, so the view takes the full size from
        // both specs.
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // An exact width is kept and the height follows it. For example, width 1080 with ratio
            // 4:3 gives 1080*3/4 = 810.
            if (MeasureSpec.EXACTLY == widthSpecMode) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                // Otherwise the side that fits is kept. In a 1000x600 area with ratio 4:3, 600*4/3
                // = 800 is not below 1000, so the view becomes 800x600.
                if (width < height * ratioWidth / ratioHeight) {
                    setMeasuredDimension(width,  width * ratioHeight / ratioWidth);
                } else {
                    setMeasuredDimension(height * ratioWidth / ratioHeight, height);
                }
            }
        }
    }

    protected AutoFitTextureView() {
        super(null);
    }
}
