/*
 * Handwriting input view that sizes itself from the keyboard layout, paints a half-transparent
 * theme drawable over the drawing area and overlays a guide text. layoutKeyboard makes the view
 * end where the bottom row begins, and fills the given rect with the writing bounds taken from the
 * rows. setInput reloads the theme drawable and text colour and lines the guide text up with the
 * drawing area. clearBitmap shows the guide text and startDrawing hides it. The guide text view
 * must be found in onFinishInflate before these methods can use it.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.humaninterface.inputview.layout.Row;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.List;

public class HandwritingView extends AbsHandwritingView {
    private TextView guideTextView;
    private Drawable handwritingDrawable;

    public HandwritingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void layoutKeyboard(Keyboard keyboard, Rect rect) {
        // Fills rect in place as an output: left and right come from the bottom row's outer keys,
        // top from the first row, and bottom from the row just above the bottom one.
        if (DebugAssert.checkNull(keyboard)) {
            return;
        }
        if (DebugAssert.checkNull(rect)) {
            return;
        }

        List<Row> rows = keyboard.getRowList();
        if (rows == null || rows.size() <= 0) {
            DebugAssert.reportNullPointer();
            return;
        }

        int lastIndex = rows.size() - 1;

        Row firstRow = rows.get(0);
        Row secondRow = rows.get(lastIndex - 1);
        Row bottomRow = rows.get(lastIndex);

        if (DebugAssert.checkNull(firstRow)) {
            return;
        }
        if (DebugAssert.checkNull(secondRow)) {
            return;
        }
        if (DebugAssert.checkNull(bottomRow)) {
            return;
        }

        Rect bottomRect = bottomRow.getBoundaryRect();
        if (DebugAssert.checkNull(bottomRect)) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The view's height ends at the top of the bottom row, so that row of keys lies below this
        // view.
        layoutParams.height = bottomRect.top;
        setLayoutParams(layoutParams);

        List<Key> keyList = bottomRow.getKeyList();
        if (keyList == null || keyList.size() <= 0) {
            DebugAssert.reportNullPointer();
            return;
        }
        rect.left = keyList.get(0).getGraphicalRect().left;
        rect.right = keyList.get(keyList.size() - 1).getGraphicalRect().right;

        Rect firstRect = firstRow.getBoundaryRect();
        if (DebugAssert.checkNull(firstRect)) {
            return;
        }
        // Example: a first row whose top is 0 with a top margin of 12 gives rect.top 12.
        rect.top = firstRect.top + firstRow.getTopMargin();

        Rect secondRect = secondRow.getBoundaryRect();
        if (DebugAssert.checkNull(secondRect)) {
            return;
        }
        rect.bottom = secondRect.bottom - secondRow.getBottomMargin();
    }

    @Override
    protected void clearBitmap() {
        super.clearBitmap();
        if (DebugAssert.checkNull(this.guideTextView)) {
            return;
        }
        // 0 is View.VISIBLE, so the guide reappears once the strokes are cleared.
        this.guideTextView.setVisibility(0);
    }

    @Override
    protected void startDrawing() {
        super.startDrawing();
        if (DebugAssert.checkNull(this.guideTextView)) {
            return;
        }
        // 4 is View.INVISIBLE, which hides the guide while it keeps its layout space during
        // drawing.
        this.guideTextView.setVisibility(4);
    }

    @Override // android.view.View
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // 32768 is TYPE_VIEW_ACCESSIBILITY_FOCUSED; posting to the handler announces the guide
        // text after this event is dispatched, and without a handler no announcement is made.
        if (event != null && event.getEventType() == 32768) {
            if (getHandler() == null) {
                return super.dispatchPopulateAccessibilityEvent(event);
            }
            if (this.guideTextView != null) {
                getHandler().post(new AnnounceTextTask(this, this.guideTextView.getText()));
            }
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.guideTextView = (TextView) findViewById(R.id.handwriting_guide_text);
    }

    @Override
    void setInput(Keyboard keyboard, InputProxy inputProxy) {
        super.setInput(keyboard, inputProxy);
        ThemeResources themeResource = ThemeResources.getInstance(getContext());
        if (DebugAssert.checkNull(themeResource)) {
            return;
        }
        // The current drawable is passed as the fallback, so a theme without this drawable keeps
        // the one loaded earlier.
        this.handwritingDrawable = themeResource.getDrawableOrDefault(R.drawable.btn_handwriting, this.handwritingDrawable);
        Rect drawingAreaRect = getDrawingAreaRect();
        if (!DebugAssert.checkNull(this.guideTextView) && !DebugAssert.checkNull(keyboard) && !DebugAssert.checkNull(drawingAreaRect)) {
            this.guideTextView.setTextColor(themeResource.getColorOrDefault(R.color.guide_type_c_color, 0));
            // Copies the current FrameLayout params so gravity and size are kept while only the
            // margins change.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) this.guideTextView.getLayoutParams());
            int left = drawingAreaRect.left;
            // The right margin is the space between the drawing area's right edge and the
            // keyboard's right edge; e.g. keyboard width 1080, left 40 and area width 1000 give
            // 40.
            int width = (keyboard.getWidth() - left) - drawingAreaRect.width();
            int top = drawingAreaRect.top;
            layoutParams.setMargins(left, top, width, 0);
            this.guideTextView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        Rect drawingAreaRect = getDrawingAreaRect();
        if (!DebugAssert.checkNull(this.handwritingDrawable) && !DebugAssert.checkNull(drawingAreaRect)) {
            // Alpha 128 out of 255 draws the drawable at about half opacity.
            this.handwritingDrawable.setAlpha(128);
            this.handwritingDrawable.setBounds(drawingAreaRect);
            this.handwritingDrawable.draw(canvas);
        }
    }
}
