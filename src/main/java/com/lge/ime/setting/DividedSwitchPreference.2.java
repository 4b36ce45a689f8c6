package com.lge.ime.setting;

import android.content.Context;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.lge.ime.R;
import com.lge.ime.util.DisplayInfo;

/**
 * Switch row whose checked state lives in the bound Switch widget. initialChecked carries that
 * state into each newly bound view.
 */
public class DividedSwitchPreference extends TwoStatePreference {
    protected Context context;
    protected Switch switchWidget;
    protected boolean initialChecked;
    protected int lastOrder;

    public DividedSwitchPreference(Context context, boolean initialChecked, int lastOrder) {
        super(context);
        this.context = context;
        this.initialChecked = initialChecked;
        this.lastOrder = lastOrder;
    }

    /**
     * Reports false until a view has been bound.
     */
    @Override
    public boolean isChecked() {
        return switchWidget != null && switchWidget.isChecked();
    }

    /**
     * Does nothing before a view is bound, so the first state to show must be passed to the
     * constructor.
     */
    @Override
    public void setChecked(boolean checked) {
        if (switchWidget != null) {
            switchWidget.setChecked(checked);
            initialChecked = checked;
        }
    }

    @Override
    protected void onBindView(View view) {
        if (view == null) {
            return;
        }
        Context context = this.context;
        if (context == null) {
            return;
        }

        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        int paddingTop = displayInfo.getDimensionPixelSize(R.dimen.preference_text_container_padding_top, 0);
        int paddingBottom = displayInfo.getDimensionPixelSize(R.dimen.preference_text_container_padding_bottom, 0);
        int paddingVertical = displayInfo.getDimensionPixelSize(R.dimen.list_view_module_padding, 0);

        // Order 1 gets the first-row style and lastOrder the last-row style. A row that is both
        // gets the first-row style, with its divider visible.
        int order = getOrder();
        int last = lastOrder;

        LinearLayout containerView = view.findViewById(R.id.inputlanguage_pref);
        View dividerView = view.findViewById(R.id.divider);
        if (containerView != null && dividerView != null) {
            // foreground drawables of the first, last and middle items come from a platform resource package
            if (order == 1) {
                containerView.setPaddingRelative(
                        containerView.getPaddingStart()
                        , paddingTop + paddingVertical
                        , containerView.getPaddingEnd()
                        , paddingBottom
                );
                view.setForeground(context.getDrawable(33687113));
                dividerView.setVisibility(View.VISIBLE);
            } else if (order == last) {
                containerView.setPaddingRelative(
                        containerView.getPaddingStart()
                        , paddingTop
                        , containerView.getPaddingEnd()
                        , paddingBottom + paddingVertical
                );
                view.setForeground(context.getDrawable(33687111));
                dividerView.setVisibility(View.GONE);
            } else {
                view.setForeground(context.getDrawable(33687112));
                dividerView.setVisibility(View.VISIBLE);
            }
        }

        // The widget must be looked up before isChecked, which reads it. Pushing initialChecked
        // here restores the state on each newly bound view.
        switchWidget = view.findViewById(R.id.switch_widget);
        if (isChecked() != initialChecked) {
            setChecked(initialChecked);
        }
        super.onBindView(view);
    }
}
