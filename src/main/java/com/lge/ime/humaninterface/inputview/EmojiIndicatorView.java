/*
 * Draws a row of page dots for the emoji keyboard, with the current page's dot in the active
 * drawable, and sizes its parent FrameLayout to fit the row. updateFromKeyboard supplies the page
 * count and indicator rectangle and goes back to the first page; setCurrentPage moves the active
 * dot. Each draw also rebuilds the content description from the current page and page count, and
 * an accessibility event of one type posts that description to be announced.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.layout.EmojiKeyboard;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.IllegalFormatException;

public class EmojiIndicatorView extends View {
    private Drawable activeDrawable;
    private int currentPage = 0;
    private Drawable inactiveDrawable;
    private Rect indicatorArea;
    private int pageCount;

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        ThemeResources resources = ThemeResources.getInstance(context);
        if (!DebugAssert.checkNull(resources)) {
            this.activeDrawable = resources.getDrawableOrDefault(R.drawable.shape_page_indicator_active, null);
            this.inactiveDrawable = resources.getDrawableOrDefault(R.drawable.shape_page_indicator_inactive, null);
            this.currentPage = 0;
        }
    }

    public void updateFromKeyboard(EmojiKeyboard keyboard) {
        this.pageCount = keyboard.getMaxPageNumber();
        this.indicatorArea = keyboard.getIndicatorRect();
        this.currentPage = 0;
        invalidate();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // For event type 32768 with a handler attached, the current content description is posted
        // to AnnounceTextRunnable; every path still runs the default dispatch.
        if (event == null || event.getEventType() != 32768) {
            return super.dispatchPopulateAccessibilityEvent(event);
        } else if (getHandler() == null) {
            return super.dispatchPopulateAccessibilityEvent(event);
        } else {
            getHandler().post(new AnnounceTextRunnable(this, getContentDescription()));
            return super.dispatchPopulateAccessibilityEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Missing drawables are reported; one page or none draws nothing.
        if (this.activeDrawable == null || this.inactiveDrawable == null) {
            DebugAssert.reportNullPointer();
        } else if (this.pageCount > 1) {
            drawIndicators(canvas);
        }
    }

    private void drawIndicators(Canvas canvas) {
        Context context = getContext();
        Resources res = context != null ? context.getResources() : null;
        if (res != null) {
            int currPage = this.currentPage;
            int pageCount2 = this.pageCount;
            // indicatorArea must have been set by updateFromKeyboard before a multi-page draw.
            int h = this.indicatorArea.height();
            int baseY = this.indicatorArea.top + (h >> 1);
            float diamRatio = res.getFraction(R.fraction.emoji_indicator_view_diameter_ratio_per_height, 1, 1);
            float gapRatio = res.getFraction(R.fraction.emoji_indicator_view_horizontal_gap_ratio_per_height, 1, 1);
            // Example: height 40, diameter ratio 0.25 and gap ratio 0.5 give d 10, g 5 and slot
            // 15; three dots sit at x 5, 20 and 35, and after the loop right is 60, so the parent
            // becomes 55 wide and 30 high.
            int d = Math.round(((float) h) * diamRatio);
            int g = Math.round(((float) d) * gapRatio);
            int slot = d + g;
            int top = baseY - (d >> 1);
            int bottom = top + d;
            int left = g;
            int right = left + d;
            for (int page = 0; page < pageCount2; page++) {
                Drawable dot = currPage == page ? this.activeDrawable : this.inactiveDrawable;
                dot.setBounds(left, top, right, bottom);
                dot.draw(canvas);
                left += slot;
                right = left + d;
            }
            // The parent and its layout params must be FrameLayout types, or the casts throw;
            // height is three dot diameters.
            FrameLayout parent = (FrameLayout) getParent();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parent.getLayoutParams();
            lp.height = d * 3;
            lp.width = right - g;
            parent.setLayoutParams(lp);
            updateContentDescription(res);
        }
    }

    private void updateContentDescription(Resources res) {
        if (res != null) {
            try {
                // The page number is shown 1-based; a format error or null is printed and the old
                // description stays.
                setContentDescription(String.format(res.getString(R.string.dock_item_symbol_page_description), Integer.valueOf(this.currentPage + 1), Integer.valueOf(this.pageCount)));
            } catch (IllegalFormatException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The index is not checked; a value outside 0 to pageCount-1 leaves every dot inactive.
     */
    public void setCurrentPage(int index) {
        this.currentPage = index;
        invalidate();
    }
}
