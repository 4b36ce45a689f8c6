/*
 * Shrinks this TextView's font until its text fits in 90% of the padded width, stepping down one
 * pixel at a time from the configured maximum size toward the minimum. Sizing runs in setText when
 * the view is shown; otherwise a dirty flag defers it to the next onDraw, and onLayout sets the
 * flag again so a new width leads to a new fit. fittingCharCount caches roughly how many
 * characters fit at the last measured size, so shorter text already at the maximum size skips
 * measuring. The onDraw path also multiplies the fitted size by a resource fraction in dual
 * keyboard modes.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.Styleable;
import com.lge.ime.util.cliptray.DisplayUtil;

public class FontResizableTextView extends TextView {
    /**
     * Pixel sizes read from styled attribute indices 0 and 1; both default to the size at
     * construction, so with neither attribute set the fitting loop never runs.
     */
    private float maxTextSize;
    private float minTextSize;

    /**
     * Reused by every getTextBounds call so measuring does not allocate.
     */
    private Rect textBounds = new Rect();
    /**
     * Starts true so the first draw fits the text.
     */
    private boolean textDirty = true;
    /**
     * Estimated count of characters that fit, minus one; 0 means unknown, and empty text resets
     * it.
     */
    private int fittingCharCount = 0;
    /**
     * Replaced by the dual_keyboard_icon_scale fraction whenever resources are available.
     */
    private float textScale = 1.2f;

    /**
     * The constructor.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public FontResizableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so getTextSize already reflects the XML text size used as the attribute
        // default.
        initAttributes(context, attrs);
    }

    /**
     * The constructor.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public FontResizableTextView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fitting must happen before super.onDraw, or this frame is drawn at the old size.
        if (isTextDirty()) {
            resizeText();
            setTextDirty(false);
        }
        super.onDraw(canvas);
    }

    private boolean isTextDirty() {
        return textDirty;
    }

    private void resizeText() {
        fitTextSize(getText());
        // The scale multiplies whatever size fitTextSize leaves, so it is applied after fitting,
        // not before.
        if (DisplayUtil.isDualKeyboardMode(getContext()) || DisplayUtil.isDualKeyboardFolded(getContext())) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * textScale);
        }
    }

    private void setTextDirty(boolean textDirty) {
        this.textDirty = textDirty;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass can change the width, so the next draw fits again against the new width.
        setTextDirty(true);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty text drops the cached estimate, so the next non-empty text is always measured.
        if(TextUtils.isEmpty(text)){
            fittingCharCount = 0;
        }

        // A view that is not shown may not have a usable width yet, so fitting waits for onDraw;
        // this branch does not apply the dual keyboard scale.
        if( isShown() ) {
            fitTextSize(text);
            setTextDirty(false);
        } else {
            setTextDirty(true);
        }

        super.setText(text, type);
    }

    /**
     * Initializes the attributes.
     *
     * @param context the context
     * @param attrs the attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Must be recycled after reading, as done once both dimensions are copied.
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                Styleable.FontResizableTextView);

        float textSize = getTextSize();
        maxTextSize = attributes.getDimension(0, textSize);
        minTextSize = attributes.getDimension(1, textSize);

        attributes.recycle();

        // Dual keyboard text scale.
        Resources resources = getResources();
        if ( resources != null ) {
            // With base and pbase both 1 the fraction comes back as a plain multiplier, for
            // example 120% gives 1.2.
            textScale = resources.getFraction(R.fraction.dual_keyboard_icon_scale, 1, 1);
        }
    }

    /**
     * check text width and set text size
     *
     * @param text the text
     */
    private void fitTextSize(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String str = text.toString();
        int textLength = str.length();
        // skip estimating text size
        if (textLength > 1 && fittingCharCount != 0 && fittingCharCount > textLength && getTextSize() == maxTextSize) {
            return;
        }

        // Integer arithmetic on the content width: (200 - 10 - 10) * 9 / 10 = 162 px available.
        int adjustedViewWidth = (getWidth()
                - getPaddingStart() - getPaddingEnd()) * 9 / 10;
        float measuredWidth = 0;
        boolean isAutoSize = true;

        // resize text size
        TextPaint textPaint = getPaint();
        // The view's own paint is changed during measuring, so its size and typeface are saved
        // here and restored after the loop.
        float baseTextSize = textPaint.getTextSize();
        Typeface baseTypeface = textPaint.getTypeface();
        float minSize = minTextSize;
        float maxSize = maxTextSize;

        // update typeface
        textPaint.setTypeface(getTypeface());

        // Each pass measures at maxSize and stops at the first size that fits. If none fits,
        // minTextSize is used even though it was never measured: with max 40 and min 30.5, sizes
        // 40 down to 31 are tried, then 30.5 is applied. When max equals min the loop never runs,
        // measuredWidth stays 0 and min is applied.
        while (maxSize > minSize) {
            textPaint.setTextSize(maxSize);
            textPaint.getTextBounds(str, 0, textLength, textBounds);
            // Glyph bounds, not advance width, decide the fit.
            measuredWidth = textBounds.right - textBounds.left;
            if (measuredWidth <= adjustedViewWidth) {
                isAutoSize = false;
                break;
            }
            maxSize = maxSize - 1;
        }

        // update character number storage for optimizing
        if (measuredWidth != 0) {
            // Average glyph width times the room available, from the last measured size even if it
            // did not fit: 162 px / (100 px / 5 chars) = 8, minus 1 gives 7.
            fittingCharCount = (int) (adjustedViewWidth / (measuredWidth / textLength));
            fittingCharCount -= 1;
        }

        textPaint.setTextSize(baseTextSize);
        textPaint.setTypeface(baseTypeface);

        if (isAutoSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
        }
    }
}
