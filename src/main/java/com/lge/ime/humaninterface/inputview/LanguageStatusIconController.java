/*
 * Shows the IME status-bar icon for the input language and remembers the language last shown, so
 * repeated calls for the same language do nothing. hideLanguageIcon removes the icon and clears
 * that memory, so the next show call looks the icon up again.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;

import com.lge.ime.definition.Language;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

public class LanguageStatusIconController {

    private int statusIconResId = 0;

    private InputLanguage language = null;

    private final StringBuilder iconNameBuilder = new StringBuilder();

    public void showLanguageIcon(final InputMethodService service,
            final InputLanguage inputLanguage) {
        if (DebugAssert.checkNull(service) || DebugAssert.checkNull(inputLanguage)) {
            return;
        }

        // Languages are compared by identity; only a change triggers a new drawable lookup.
        if (this.language != inputLanguage) {
            final Resources resources = service.getResources();
            if (DebugAssert.checkNull(resources)) {
                return;
            }

            final Language language = inputLanguage.getLanguage();

            // The reused builder forms a drawable name from "stat_language_" and the
            // representative language's ISO code without country.
            this.iconNameBuilder.setLength(0);
            this.iconNameBuilder.append("stat_language_")
                    .append(language.getRepresentativeLanguage()
                            .getIsoCodeWithoutCountry());

            this.statusIconResId = resources.getIdentifier(
                    this.iconNameBuilder.toString(), "drawable", service.getPackageName());

            // getIdentifier returns 0 when no drawable matches, and then no icon is shown. The
            // language is still recorded, so the lookup is not retried until the language changes
            // or the icon is hidden.
            if (0 < this.statusIconResId) {
                service.showStatusIcon(this.statusIconResId);
            }

            this.language = inputLanguage;
        }
    }

    public void hideLanguageIcon(InputMethodService service) {
        if (DebugAssert.checkNull(service)) {
            return;
        }

        service.hideStatusIcon();

        this.statusIconResId = 0;
        this.language = null;
    }

}
