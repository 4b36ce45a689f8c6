package com.lge.ime.setting.dictupdate;

import java.util.Locale;

/**
 * A Runnable posted by LanguagePreference.setProgress that writes one progress value into that
 * row's text and bar, skipping any view that is not bound.
 */
class ProgressUpdater implements Runnable {
    final LanguagePreference owner;
    final int progress;

    ProgressUpdater(final LanguagePreference owner, final int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (owner.progressText != null) {
            // Checks the default locale at run time, not the row's language.
            final String lang = Locale.getDefault().getLanguage();
            // Arabic uses a fixed percent format instead of the localized one
            if (lang.equals("ar")) {
                owner.progressText.setText(String.format("%d%%", progress));
            } else {
                owner.progressText.setText(String.format(owner.progressFormat, progress));
            }
        }
        if (owner.progressBar != null) {
            // A value of 0 or below makes the bar indeterminate, as startUpdate's initial 0 does.
            // A value such as 35 shows a determinate bar at 35.
            if (progress <= 0) {
                owner.progressBar.setIndeterminate(true);
                owner.progressBar.setProgress(0);
            } else {
                owner.progressBar.setIndeterminate(false);
                owner.progressBar.setProgress(progress);
            }
        }
    }
}
