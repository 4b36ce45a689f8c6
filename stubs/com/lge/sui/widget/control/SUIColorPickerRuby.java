// Stand-in for LG's SUI color picker widget (com.lge.sui.widget.control.SUIColorPickerRuby, vendor UI library).
package com.lge.sui.widget.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of color swatches: one custom slot (index 0) whose color is set through
 * setColorToHSBColorSpace, then the preset palette. Tapping a swatch checks it and reports its color.
 */
public class SUIColorPickerRuby extends LinearLayout {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] DEFAULT_COLORS = {
            Color.BLACK, 0xff7f7f7f, 0xffe53935, 0xffffa12e, 0xfffdd835,
            0xff43a047, 0xff1e88e5, 0xff8e24aa };

    private OnColorChangedListener listener;
    private int[] colors = new int[0];
    private int lastSelectedIndex = -1;

    public SUIColorPickerRuby(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnColorChangeListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getLastSelectedIndex() {
        return lastSelectedIndex;
    }

    /** The swatches always stand in one line here. */
    public void setSingleLineImageButtonOnLandscape(boolean singleLine) {
    }

    /** The custom slot (index 0, white until a custom color is set), then the palette. */
    public void setDefaultColorList() {
        colors = new int[DEFAULT_COLORS.length + 1];
        colors[0] = Color.WHITE;
        System.arraycopy(DEFAULT_COLORS, 0, colors, 1, DEFAULT_COLORS.length);
        removeAllViews();
        for (int i = 0; i < colors.length; i++) {
            final int index = i;
            View swatch = new View(getContext());
            swatch.setBackgroundColor(colors[i]);
            swatch.setOnClickListener(v -> select(index, true));
            addView(swatch, new LayoutParams(0, (int) (40 * getResources().getDisplayMetrics().density), 1f));
        }
        refreshChecked();
    }

    public void setInitialCheckedColorWithoutFeedBack(int index) {
        select(index, false);
    }

    /** Puts the color into the custom slot and checks it. */
    public void setColorToHSBColorSpace(int color, boolean feedback) {
        if (colors.length == 0) {
            return;
        }
        colors[0] = color;
        getChildAt(0).setBackgroundColor(color);
        select(0, feedback);
    }

    private void select(int index, boolean feedback) {
        if (index < 0 || index >= colors.length) {
            return;
        }
        lastSelectedIndex = index;
        refreshChecked();
        if (feedback && listener != null) {
            listener.onColorChanged(colors[index]);
        }
    }

    private void refreshChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == lastSelectedIndex ? 1f : 0.4f);
        }
    }
}
