/*
 * An ImageSpan that tints its drawable with a theme color and centers it vertically on the text's
 * center line instead of the baseline. getSize reshapes the line metrics around that center line
 * and draw translates the drawable to match, both using the drawable from getTintedDrawable.
 * alignToLine defers to a SpanAlignListener, which sets extraSpacing after layout.
 */
package com.lge.ime.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lge.ime.R;

import java.lang.ref.WeakReference;

public class TintedImageSpan extends ImageSpan {

    private Context context;
    /**
     * Held weakly, so the drawable is fetched again from ImageSpan once it has been collected.
     */
    private WeakReference<Drawable> cachedDrawable;
    private int extraSpacing;
    private int tintColorRes;

    private Drawable getTintedDrawable() {
        Drawable drawable = null;

        if (cachedDrawable != null) {
            drawable = cachedDrawable.get();
        }

        if (drawable == null) {
            drawable = getDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }

        ThemeResources r = ThemeResources.getInstance(context);
        if (r != null) {
            // The tint is applied on every call, so a rebuilt ThemeResources takes effect on the
            // next draw or measure.
            drawable.setTint(r.getColorOrDefault(tintColorRes, 0));
        }

        return drawable;
    }

    @Override
    public void draw(
            Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            Paint paint) {

        final Drawable drawable = getTintedDrawable();
        if (drawable == null) {
            return;
        }

        Paint.FontMetricsInt fmi;

        if (canvas != null) {
            canvas.save();
            fmi = paint.getFontMetricsInt();
            if (fmi != null) {
                // Moves from the baseline to the text's vertical center, then up by half the
                // drawable's height. Example: y 100, ascent -20, descent 6 and drawable height 16
                // give 100 + 6 - 13 - 8 = 85 as the drawable's top.
                y += fmi.descent;
                y -= (fmi.descent - fmi.ascent) / 2;
                y -= (drawable.getBounds().bottom -
                        drawable.getBounds().top) / 2;
                canvas.translate(x, y);
            }
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public int getSize(
            Paint paint,
            CharSequence text,
            int start,
            int end,
            Paint.FontMetricsInt fm) {

        if (paint == null || fm == null) {
            return super.getSize(paint, text, start, end, fm);
        }

        final Drawable drawable = getTintedDrawable();
        if (drawable == null) {
            return super.getSize(paint, text, start, end, fm);
        }

        final Rect bounds = drawable.getBounds();
        if (bounds == null) {
            return super.getSize(paint, text, start, end, fm);
        }

        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        if (fmi != null) {

            // Example: ascent -20 and descent 6 give centerline -7; a 16-pixel drawable gives
            // offset 8, so ascent -15 and bottom 1.
            int offset = (bounds.bottom - bounds.top) / 2;
            int centerline = fmi.ascent + (fmi.descent - fmi.ascent) / 2;
            fm.ascent = centerline - offset;
            fm.bottom = centerline + offset;
        }

        // Top and descent are copied from ascent and bottom even when the metrics above were not
        // recomputed.
        fm.top = fm.ascent;
        fm.descent = fm.bottom;

        // The drawable's right bound is used as the span's width.
        return bounds.right;
    }

    public TintedImageSpan(Context context, int resId, int verticalAlignment) {
        super(context, resId, verticalAlignment);
        this.extraSpacing = 0;
        this.tintColorRes = R.color.hig_color_accent_ui;
        this.context = context;
    }

    public TintedImageSpan(Context context, int resId, int verticalAlignment, int tintColorRes) {
        this(context, resId, verticalAlignment);
        this.context = context;
        this.tintColorRes = tintColorRes;
    }

    public void setExtraSpacing(int extraSpacing) {
        this.extraSpacing = extraSpacing;
    }

    public void alignToLine(int offset, TextView textView) {

        if (textView == null) {
            return;
        }

        ViewTreeObserver vto = textView.getViewTreeObserver();
        if (vto != null) {
            vto.addOnGlobalLayoutListener(new SpanAlignListener(this, textView, offset));
        }
    }
}
