package com.lge.ime.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;

import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * Switch preference whose switch widget stores its state on its own.
 */
public class DividedSwitchPreference extends SwitchPreference {

    public DividedSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // constant : layout id belongs to res/layout
        setWidgetLayoutResource(com.lge.ime.R.layout.preference_widget_switch);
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
        super.onBindView(view);

        final Switch switchView = view.findViewById(com.lge.ime.R.id.switchWidget);
        if (switchView != null) {
            switchView.setChecked(checked);
            switchView.setOnCheckedChangeListener(changeListener);
        }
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
