/*
 * A plain preference row whose foreground drawable and divider visibility are set by callers and
 * applied each time the row is bound. The foreground drawable is loaded when it is set, while
 * onBindView applies it together with the divider state. When a particular foreground id is set,
 * the bound row also gets extra bottom padding.
 */
package com.lge.ime.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lge.ime.R;
import com.lge.ime.util.DisplayInfo;

public class CustomDefaultPreference extends Preference {
    private Drawable foregroundDrawable;
    /**
     * Starts at 0, which equals View.VISIBLE, so the divider shows until setDividerVisibility
     * changes it.
     */
    private int dividerVisibility;
    private int foregroundResId;

    public CustomDefaultPreference(Context context, AttributeSet attributeSets) {
        super(context, attributeSets);
        setLayoutResource(R.layout.preference_custom_default);
    }

    public void setDividerVisibility(int visibility) {
        dividerVisibility = visibility;
    }

    /**
     * Loads the drawable immediately; if there is no context, the earlier drawable stays and only
     * the id changes.
     */
    public void setForegroundResource(int foregroundResId) {
        this.foregroundResId = foregroundResId;
        Context context = getContext();

        if (context != null) {
            foregroundDrawable = context.getDrawable(foregroundResId);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        if (null != view) {
            DisplayInfo displayInfo = null;
            // Only the foreground id 33687111, the same id that CustomSwitchPreference loads as
            // foregroundTop, gets the extra bottom padding.
            if (this.foregroundResId == 33687111) {
                displayInfo = DisplayInfo.getInstance(getContext());
                int preference_category_bottom_padding = displayInfo.getDimensionPixelSize(
                        R.dimen.preference_text_container_padding_bottom, 0);
                int list_view_padding = displayInfo.getDimensionPixelSize(
                        R.dimen.list_view_module_padding, 0);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.item_layout);
                if (linearLayout != null) {
                    // Sets the bottom padding to the sum of the two dimensions instead of adding
                    // to the current value, so rebinding the same view does not grow it.
                    linearLayout.setPaddingRelative(
                            linearLayout.getPaddingStart(),
                            linearLayout.getPaddingTop(),
                            linearLayout.getPaddingEnd(),
                            preference_category_bottom_padding + list_view_padding);
                }
            }

            view.setForeground(foregroundDrawable);

            View dividerView = view.findViewById(R.id.divider);
            if (null != dividerView) {
                dividerView.setVisibility(dividerVisibility);
            }
        }
    }
}
