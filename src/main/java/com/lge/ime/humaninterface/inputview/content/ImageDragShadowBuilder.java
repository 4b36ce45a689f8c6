/*
 * Builds a drag shadow that draws the image 1.4 times larger, with the touch point at the bottom
 * center. For example, a 100x80 view gives a 140x112 shadow touched at (70, 112), so the image
 * sits above the finger.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

public class ImageDragShadowBuilder extends View.DragShadowBuilder {
    private ImageView image;

    public ImageDragShadowBuilder(ImageView image) {
        super(image);
        this.image = image;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // The scale here must match the 1.4 factor used for the shadow size, or the drawing would
        // be cropped or leave empty margins.
        canvas.scale(1.4f, 1.4f);
        image.draw(canvas);
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        View view = getView();

        int height = (int)(view.getHeight() * 1.4f);
        int width = (int)(view.getWidth() * 1.4f);

        size.set(width, height);
        // Touch at half the width and the full height puts the finger at the bottom center of the
        // shadow.
        touch.set(width / 2, height);
    }

}
