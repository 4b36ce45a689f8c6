/*
 * A plain preference row that differs from the framework Preference only in restyling its row
 * view's text through Prefs.styleTextView after the framework binds it; the four constructors just
 * pass their arguments up.
 */
package com.lge.ime.setting;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.lge.ime.util.prefs.Prefs;

public class AccentSummaryPreference extends Preference {

    public AccentSummaryPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AccentSummaryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AccentSummaryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccentSummaryPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        // The framework fills in the title and summary first, so the styling is applied to the
        // bound text instead of being overwritten by it.
        super.onBindView(view);
        Prefs.styleTextView(view);
    }
}
