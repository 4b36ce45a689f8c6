package com.lge.ime.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;

import com.lge.ime.R;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * Switch preference whose switch widget stores its state on its own.
 * Made with (Context, boolean, int) it is instead a switch row whose checked state lives in the
 * bound Switch widget; initialChecked carries that state into each newly bound view.
 */
public class DividedSwitchPreference extends SwitchPreference {
    protected Context context;
    protected Switch switchWidget;
    protected boolean initialChecked;
    protected int lastOrder;
    // true for rows made with (Context, boolean, int)
    private final boolean stateInWidget;

    public DividedSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateInWidget = false;
        // constant : layout id belongs to res/layout
        setWidgetLayoutResource(com.lge.ime.R.layout.preference_widget_switch);
    }

    public DividedSwitchPreference(Context context, boolean initialChecked, int lastOrder) {
        super(context);
        stateInWidget = true;
        setWidgetLayoutResource(0);
        this.context = context;
        this.initialChecked = initialChecked;
        this.lastOrder = lastOrder;
    }

    /**
     * A row made with (Context, boolean, int) reports false until a view has been bound.
     */
    @Override
    public boolean isChecked() {
        if (!stateInWidget) {
            return super.isChecked();
        }
        return switchWidget != null && switchWidget.isChecked();
    }

    /**
     * For a row made with (Context, boolean, int) this does nothing before a view is bound, so
     * the first state to show must be passed to the constructor.
     */
    @Override
    public void setChecked(boolean checked) {
        if (!stateInWidget) {
            super.setChecked(checked);
            this.checked = checked;
        } else if (switchWidget != null) {
            switchWidget.setChecked(checked);
            initialChecked = checked;
        }
    }

    /**
     * Caches the persisted state once the preference is attached, so the first bind shows the
     * stored value.
     */
    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);

        checked = isChecked();
    }

    /**
     * The widget gets its own listener, which saves the state itself instead of relying on
     * SwitchPreference's row click handling.
     */
    @Override
    protected void onBindView(View view) {
        if (stateInWidget) {
            bindDividedRow(view);
            return;
        }
        super.onBindView(view);

        final Switch switchView = view.findViewById(com.lge.ime.R.id.switchWidget);
        if (switchView != null) {
            // A recycled row still holds another preference's listener.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(checked);
            switchView.setOnCheckedChangeListener(changeListener);
        }
    }

    private void bindDividedRow(View view) {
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

    // hold the last states. not default value.
    private boolean checked;

    public boolean getChecked() {
        return checked;
    }

    private final CheckedChangeListener changeListener = new CheckedChangeListener();

    private class CheckedChangeListener implements OnCheckedChangeListener {
        /**
         * Saves the value first, then updates the cache, then notifies listeners. The return value
         * of callChangeListener is ignored, so a listener cannot veto the change.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                    getContext());
            if (DebugAssert.checkNull(prefs)) {
                return;
            }
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(getKey(), isChecked);
            editor.apply();

            checked = isChecked;

            callChangeListener(isChecked);
        }
    }

}
