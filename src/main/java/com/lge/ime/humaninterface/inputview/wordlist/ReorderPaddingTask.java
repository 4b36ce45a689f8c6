/*
 * Makes the target view visible and then sets the container's end padding from its child count.
 * With more than six children the padding is removed; otherwise an end padding from a dimension
 * resource is applied, with 0 passed as the fallback.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.view.View;
import android.widget.LinearLayout;

import com.lge.ime.R;
import com.lge.ime.util.DisplayInfo;

class ReorderPaddingTask implements Runnable {

    final SmartToolReorderLayout reorderLayout;
    final View targetView;
    final LinearLayout container;

    ReorderPaddingTask(SmartToolReorderLayout reorderLayout, View targetView, LinearLayout container) {
        this.reorderLayout = reorderLayout;
        this.targetView = targetView;
        this.container = container;
    }

    @Override
    public void run() {
        if (targetView.getVisibility() != View.VISIBLE) {
            targetView.setVisibility(View.VISIBLE);
        }
        if (container != null) {
            // For example, seven children give no padding, while six get the end padding. Relative
            // padding places "end" according to the layout direction.
            if (container.getChildCount() > 6) {
                container.setPaddingRelative(0, 0, 0, 0);
            } else {
                int padding_right = DisplayInfo
                        .getInstance(reorderLayout.getContext())
                        .getDimensionPixelSize(
                                R.dimen.extend_candidate_layout_padding_end, 0);
                container.setPaddingRelative(0, 0, padding_right, 0);
            }
        }
    }
}
