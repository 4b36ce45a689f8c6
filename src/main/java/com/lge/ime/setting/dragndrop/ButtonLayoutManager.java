/*
 * Creates and places the SETTING, SYMBOL1 and SYMBOL2 buttons that are not in the current
 * combination. It divides the given width into three equal slots, one per category, and centers
 * each button in its slot. CombinationView calls addButtons when rebuilding and layoutButtons from
 * its onLayout. It calls removeButton or addButtonIfAbsent when a drag ends.
 */
package com.lge.ime.setting.dragndrop;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.keyboard.PopupButton;

import java.util.EnumMap;

/**
 * Container of ButtonItemViews that are not part of the current combination.
 * Lays them out in equal slots across the given area.
 */

public class ButtonLayoutManager
        extends ButtonItemContainer {
    /**
     * The order sets the slot positions: index i takes the i-th third of the width.
     */
    private static final ButtonCategory[] layoutCategories = {
        ButtonCategory.SETTING,
        ButtonCategory.SYMBOL1,
        ButtonCategory.SYMBOL2,
    };
    private final EnumMap<ButtonCategory, Rect> rectsByCategory
            = new EnumMap<>(ButtonCategory.class);
    private final Context context;

    public ButtonLayoutManager(Context context) {
        this.context = context;
    }

    /**
     * Splits the width as a float, so any rounding loss stays at the right edge. For left 0 and
     * right 1000, each slot is 333.33 wide, giving slots starting at 0, 333 and 666, each 333
     * wide. layoutButtons uses only the horizontal extent of each Rect.
     */
    private void computeRects(int left, int top, int right, int bottom) {
        final int centerBottomA = bottom - top;
        final float width = ((float) (right - left)) / layoutCategories.length;

        for (int i = 0; i < layoutCategories.length; ++i) {
            final int l = left + (int) (width * i);
            final Rect r = new Rect
                    (l, centerBottomA, l + (int) width, bottom);
            rectsByCategory.put(layoutCategories[i], r);
        }
    }

    public void addButtons(ViewGroup view, String layout) {
        items.clear();
        for (int i = 0; i < layoutCategories.length; ++i) {
            ButtonCategory category = layoutCategories[i];
            // A category whose name appears anywhere in the layout string counts as part of the
            // combination and gets no item here. A null layout creates all three.
            if (layout == null || !layout.contains(category.toString())) {
                String keyType = getKeyTypeName(category);
                final ButtonItemView item =
                        new ButtonItemView(context, category, keyType, false);
                view.addView(item);
                items.add(item);
            }
        }
    }

    public void removeButton(ButtonItemView button) {
        items.remove(button);
    }

    private String getKeyTypeName(ButtonCategory category) {
        // The setting item gets the SETTINGS popup key name, and the symbol items get ".".
        return (ButtonCategory.SETTING == category)
                ? PopupButton.SETTINGS.toString() : ".";
    }

    public void layoutButtons(int left, int top, int right, int bottom) {
        computeRects(left, top, right, bottom);
        for (int i = 0; i < items.size(); ++i) {
            final ButtonItemView item = items.get(i);
            if (DebugAssert.checkNull(item)) {
                continue;
            }

            final Rect rect = rectsByCategory.get(item.getCategory());
            if (DebugAssert.checkNull(rect)) {
                continue;
            }

            // The setting key is not laid out while this feature is enabled.
            if (ImeFeatures.isSmartToolbarEnabled(context) &&
                    item != null && item.getCategory() == ButtonCategory.SETTING) {
                continue;
            }

            // Centers the item in its slot: for a 300-wide slot and a 200-wide item, hdiff is 150
            // - 100 = 50. An item wider than its slot is capped to the slot width and fills it.
            // The vertical position comes from top, not from the Rect.
            int hdiff = (rect.width() >> 1) - (item.getMeasuredWidth() >> 1);
            if (hdiff < 0) {
                item.setMaxWidth(rect.width());
                hdiff = 0;
            }
            item.layout(rect.left + hdiff, top,
                    rect.right - hdiff, top + item.getMeasuredHeight());
        }
    }

    public void addButtonIfAbsent(ButtonItemView button) {
        if (!items.contains(button)) {
            // Sets the item back to the normal state before adding it, so its label shows again.
            button.setExpanded(false);
            items.add(button);
        }
    }
}
