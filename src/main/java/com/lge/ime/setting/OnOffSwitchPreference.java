/*
 * Shows a preference row whose switch mirrors the "boolean_use_candidate_area" entry of the
 * default shared preferences. The constructor caches the stored value, falling back to a resource
 * default. onBindView sets the freshly bound switch to that cached value and styles the title bold
 * in the component color when on, normal otherwise. onClick stores and caches the inverse of the
 * switch's current state, which the next bind then applies to the switch.
 */
package com.lge.ime.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.lge.ime.R;

public class OnOffSwitchPreference extends Preference {
    protected Switch switchWidget; // Switch widget in list view of preference.
    /**
     * Cached copy of the stored flag; onBindView treats it as the source of truth for the switch.
     */
    protected boolean useCandidateArea;
    private Context context;
    private TextView titleView;

    public OnOffSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_on_off_switch);
        this.context = context;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Resources res = context != null ? context.getResources() : null;
        boolean boolean_use_candidate_area = (res != null && res.getBoolean(R.bool.pref_defval_use_candidate_area));
        this.useCandidateArea = preferences.getBoolean("boolean_use_candidate_area", boolean_use_candidate_area);
    }

    /**
     * Does nothing until onBindView has found the switch, so haptic feedback fires only on a bound
     * widget.
     */
    public void setSwitchChecked(boolean checked) {
        if (switchWidget != null) {
            this.switchWidget.setChecked(checked);
            switchWidget.performHapticFeedback(65543);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (view == null || context == null) {
            return;
        }
        this.switchWidget = (Switch) view.findViewById(R.id.switch_widget);
        // The switch is brought to the cached value before the title color and weight are chosen
        // from its state.
        if (isSwitchChecked() != this.useCandidateArea) {
            setSwitchChecked(this.useCandidateArea);
        }
        this.titleView = (TextView)view.findViewById(android.R.id.title);
        if (this.titleView != null) {
            if (isSwitchChecked()) {
                this.titleView.setTextColor(context.getColor(R.color.hig_component_text_color));
                this.titleView.setTypeface(null, Typeface.BOLD);
            } else {
                this.titleView.setTextColor(context.getColor(R.color.hig_primary_text_default_material_light));
                this.titleView.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                // Example: with the switch on, false is written and cached; this method does not
                // move the widget itself.
                editor.putBoolean("boolean_use_candidate_area", !isSwitchChecked());
                editor.apply();
            }
        }
        this.useCandidateArea = !isSwitchChecked();
    }

    public boolean isSwitchChecked() {
        // An unbound switch reads as off.
        return switchWidget != null && switchWidget.isChecked();
    }

}  // class
