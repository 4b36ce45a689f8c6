/*
 * One-time layout callback: once the TextView has a layout, it finds the line holding a character
 * offset, gives the owning span extra spacing of half that line's descent unless it is the last
 * line, and redraws.
 */
package com.lge.ime.util;

import android.text.Layout;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class SpanAlignListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TintedImageSpan owner;
    final TextView textView;
    final int offset;

    SpanAlignListener(TintedImageSpan owner, TextView textView, int offset) {
        this.owner = owner;
        this.textView = textView;
        this.offset = offset;
    }

    @Override
    public void onGlobalLayout() {

        if (textView == null) {
            return;
        }

        final Layout layout = textView.getLayout();
        if (layout == null) {
            return;
        }

        // Removed only after a layout exists, so the listener keeps waiting across earlier layout
        // passes.
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        int i = 0;
        while (offset > layout.getLineEnd(i)) {
            i++;
        }

        if (layout.getLineCount() - 1 == i) {
            textView.invalidate();
        } else {
            owner.setExtraSpacing(layout.getLineDescent(i) / 2);
            textView.invalidate();
        }
    }
}
