/*
 * A switch row in the bilingual language list that holds one Language and shows its translated
 * name as its title. The checked state and item count are passed to DividedSwitchPreference.
 */
package com.lge.ime.setting.multilingual;

import android.content.Context;

import com.lge.ime.R;
import com.lge.ime.definition.Language;
import com.lge.ime.setting.DividedSwitchPreference;
import com.lge.ime.util.common.LanguageUtil;

public class LanguagePreference extends DividedSwitchPreference {
    private final Language language;

    public LanguagePreference(final Context context, final Language language, boolean checked, int count) {
        super(context, checked, count);
        setLayoutResource(R.layout.preference_list_item_switch);

        this.language = language;
        // applyTitle reads the language field, so the field must be assigned before this call.
        applyTitle();
    }

    private void applyTitle() {
        setTitle(LanguageUtil.getTranslatedName(context, language));
    }
}
