/*
 * Fits a drag-and-drop hint, with its accessibility description, into whatever height its view is
 * laid out with. Each time the description view's layout changes to a positive height, it reloads
 * the hint string and resets the text size from resources. It then compares the measured line
 * height with the laid-out height to choose two lines, one line, or one auto-sized line.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.util.DisplayInfo;

class DragDescriptionLayoutListener implements View.OnLayoutChangeListener {
    final SmartToolbarPresenter wordList;

    DragDescriptionLayoutListener(SmartToolbarPresenter wordList) {
        this.wordList = wordList;
    }

    @Override
    public void onLayoutChange(View v, int layoutLeft, int layoutTop, int layoutRight, int layoutBottom, int oldLayoutLeft, int oldLayoutTop, int oldLayoutRight, int oldLayoutBottom) {
        if (v != null && v.getId() == R.id.smart_toolbar_drag_and_drop_description) {
            int layoutHeight = layoutBottom - layoutTop;
            if (layoutHeight > 0) {
                TextView description = (TextView) v;
                Context context = wordList.context;
                Resources res = context.getResources();
                if (res != null) {
                    String string = res.getString(R.string.sp_smart_toolbar_drag_and_drop_description);
                    if (!TextUtils.isEmpty(string)) {
                        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
                        if (displayInfo != null) {
                            description.setContentDescription(string);
                            description.setMaxLines(2);
                            // Autosizing is turned off before setTextSize because TextView ignores
                            // a fixed size while autosizing is on; this also undoes the uniform
                            // autosizing a previous pass may have set.
                            description.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                            description.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayInfo.getDimensionPixelSize(R.dimen.smart_tool_reorder_layout_description_text_size, (int) description.getTextSize()));
                            TextPaint paint = description.getPaint();
                            Paint.FontMetrics metrics = paint != null ? paint.getFontMetrics() : null;
                            if (metrics != null) {
                                // This is the line height in pixels at the new size, taken from
                                // the font's top to bottom extents.
                                int textHeight = (int) Math.abs(metrics.bottom - metrics.top);
                                // Fall back to a single line when two lines do not fit
                                if (textHeight * 2 > layoutHeight) {
                                    description.setMaxLines(1);
                                    // For a 60 px view, a 25 px line fits twice (50) and keeps two
                                    // lines. A 35 px line needs 70 and only drops to one line. A
                                    // 70 px line is taller than the view itself, so uniform
                                    // autosizing also shrinks it.
                                    if (textHeight > layoutHeight) {
                                        description.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                                    }

                                    // On one line, the string's line breaks become spaces so the
                                    // whole hint reads as a single line.
                                    description.setText(string.replace("\n", " "));

                                } else {
                                    description.setText(string);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
