/*
 * A DividedSwitchPreference drawn with the switch list-item layout; the title passed to the
 * constructor is stored and applied once, while the checked state and order go to the superclass.
 */
package com.lge.ime.setting;

import android.content.Context;

import com.lge.ime.R;

public class LanguageSwitchPreference extends DividedSwitchPreference {
    private final String title;

    public LanguageSwitchPreference(Context context, String title, boolean initialChecked, int lastOrder) {
        super(context, initialChecked, lastOrder);
        setLayoutResource(R.layout.preference_list_item_switch);
        this.title = title;
        applyTitle();
    }

    private void applyTitle() {
        setTitle(title);
    }
}
