/*
 * A preference row that shows one language's dictionary update state, switching between a summary
 * and a progress bar with a cancel button. The status field drives the row: setStatus stores it
 * and updates the summary and the enabled state, and the bound views show progress only while the
 * status is UPDATING. Tapping a row with an update available checks the network and may ask about
 * network usage. startUpdate then asks the DictionaryManager to update and marks the row UPDATING,
 * and the cancel button reverts it. Views exist only after onBindView, so every visibility change
 * first checks for them, and binding reapplies the current status.
 */
package com.lge.ime.setting.dictupdate;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.definition.Language;
import com.lge.ime.solution.DictionaryManager;
import com.lge.ime.solution.DictionaryStatus;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.common.LanguageUtil;
import com.lge.ime.util.common.NetworkUsageNotificationUtil;
import com.lge.ime.util.common.NetworkUtils;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.text.DateFormat;
import java.util.Date;

class LanguagePreference extends Preference implements View.OnClickListener {

    private final Language language;
    private final DictionaryManager dictionaryManager;
    /**
     * Package-visible so ProgressUpdater can write to it, and null until the row is bound.
     */
    TextView progressText;
    ProgressBar progressBar;
    private View cancelButton;
    private TextView summaryView;
    private View summaryContainer;
    /**
     * Format string that ProgressUpdater fills with the percentage. It is null when the row is
     * built without a context.
     */
    final String progressFormat;
    /**
     * Current update state; setStatus replaces null with UP_TO_DATE.
     */
    private DictionaryStatus status;
    /**
     * Number of language rows in the list, used with this row's order to choose its position
     * styling.
     */
    private int languageCount;

    /**
     * Rows are never persisted. Without a DictionaryManager the constructor stops before setting
     * the title, status and layout. The title falls back to the language's native name when no
     * translated name exists. setStatus runs here before any view is bound, so only the summary
     * and enabled state take effect until onBindView.
     */
    LanguagePreference(Context context, Language language, DictionaryManager dictionaryManager, int languageCount) {
        super(context);
        this.language = language;
        this.dictionaryManager = dictionaryManager;
        this.languageCount = languageCount;

        setPersistent(false);
        progressFormat = (context != null) ? context.getString(R.string.sp_percentage_progress_symbol) : null;
        if (this.dictionaryManager == null) {
            return;
        }

        String translationTitle = LanguageUtil.getTranslatedName(context, language);
        setTitle((TextUtils.isEmpty(translationTitle)) ? language.getNativeName() : translationTitle);
        setStatus(dictionaryManager.getDictionaryStatus(language));
        setLayoutResource(R.layout.preference_download_language);
    }

    /**
     * The status must be UPDATING before setProgress is called, since setProgress does nothing
     * otherwise. A progress of 0 shows an indeterminate bar until real progress arrives.
     */
    final void startUpdate() {
        if (dictionaryManager == null) {
            return;
        }
        dictionaryManager.startUpdate(language);
        setStatus(DictionaryStatus.UPDATING);
        setProgress(0);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (DebugAssert.checkNull(view)) {
            return;
        }

        summaryView = (TextView) view.findViewById(android.R.id.summary);
        progressText = (TextView) view.findViewById(R.id.download_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.download_progress_bar);
        summaryContainer = view.findViewById(R.id.summary_container);
        cancelButton = view.findViewById(R.id.cancel_button);
        if (!DebugAssert.checkNull(cancelButton)) {
            cancelButton.setOnClickListener(this);
        }

        if (status == DictionaryStatus.UPDATING) {
            showUpdatingState();
        } else {
            showSummaryState();
        }

        // The summary container is hidden when there is no summary text, for example on an
        // UP_TO_DATE row whose manager reports no update date.
        if (summaryView != null) {
            final CharSequence summary = summaryView.getText();
            if (summaryContainer != null) {
                if (TextUtils.isEmpty(summary)) {
                    summaryContainer.setVisibility(View.GONE);
                } else {
                    summaryContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        final Context context = getContext();
        if (null == context) {
            return;
        }

        final DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        final int pref_text_padding_top = displayInfo.getDimensionPixelSize(R.dimen.preference_text_container_padding_top, 0);
        final int pref_text_padding_bottom = displayInfo.getDimensionPixelSize(R.dimen.preference_text_container_padding_bottom, 0);
        final int list_view_padding = displayInfo.getDimensionPixelSize(R.dimen.list_view_module_padding, 0);

        // rowNum is compared with 0 and with languageCount - 1 below. A languageCount of 0 or less
        // leaves the padding and foreground untouched.
        int rowNum = getOrder();
        final FrameLayout textContainer = view.findViewById(R.id.vo_rm_ui_input_languages_item_layout);
        final View divider = view.findViewById(R.id.divider);
        // row background depends on whether it is the only, first, last or a middle row
        if (textContainer != null && divider != null) {
            // A single row gets the extra list padding at both top and bottom and no divider.
            if (languageCount == 1) {
                textContainer.setPaddingRelative(textContainer.getPaddingStart(), pref_text_padding_top + list_view_padding,
                        textContainer.getPaddingEnd(), pref_text_padding_bottom + list_view_padding);
                view.setForeground(context.getDrawable(33687110));
                divider.setVisibility(View.GONE);
            } else if (languageCount > 1) {
                if (rowNum == 0) {
                    textContainer.setPaddingRelative(textContainer.getPaddingStart(), pref_text_padding_top + list_view_padding,
                            textContainer.getPaddingEnd(), textContainer.getPaddingBottom());
                    view.setForeground(context.getDrawable(33687113));
                    divider.setVisibility(View.VISIBLE);
                } else if (rowNum == languageCount - 1) {
                    textContainer.setPaddingRelative(textContainer.getPaddingStart(), textContainer.getPaddingTop(),
                            textContainer.getPaddingEnd(), pref_text_padding_bottom + list_view_padding);
                    view.setForeground(context.getDrawable(33687111));
                    divider.setVisibility(View.GONE);
                } else {
                    textContainer.setPaddingRelative(textContainer.getPaddingStart(), pref_text_padding_top,
                            textContainer.getPaddingEnd(), pref_text_padding_bottom);
                    view.setForeground(context.getDrawable(33687112));
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onClick() {
        if (status != DictionaryStatus.UPDATE_AVAILABLE) {
            return;
        }
        final Context context = getContext();
        if (!NetworkUtils.isNetworkConnectedOrToast(context)) {
            return;
        }
        if (NetworkUsageNotificationUtil.shouldShowOnUpdateWordLanguageItemClicked(
                context, "boolean_update_word")) {
            Dialog dialog = NetworkUsageNotificationUtil.getDialogOnUpdateWordForGlobal(
                    context, new NetworkUsageUpdateListener(this, context, "boolean_update_word"));
            if (!DebugAssert.checkNull(dialog)) {
                dialog.show();
            }
        } else {
            startUpdate();
        }
    }

    /**
     * True only once onBindView has found all four views; the state and progress methods skip view
     * work until then.
     */
    private boolean areViewsBound() {
        return (summaryView != null) && (progressText != null) && (progressBar != null) && (cancelButton != null);
    }

    /**
     * Sets the summary to the localized prefix, a colon and the last update date in the context's
     * date format. The summary is left unchanged when the manager has no date.
     */
    private void updateLastUpdatedSummary() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        final String SUMMARY_PREFIX = context.getString(R.string.sp_update_word_suggestions_last_updated);
        final Date lastUpdatedDate = dictionaryManager.whenLanguageUpdated(language);
        if (lastUpdatedDate == null) {
            return;
        }
        final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
        if (DebugAssert.checkNull(dateFormat)) {
            return;
        }
        final String lastUpdatedDateString = dateFormat.format(lastUpdatedDate);
        setSummary(String.format("%s: %s", SUMMARY_PREFIX, lastUpdatedDateString));
    }

    private void showUpdatingState() {
        if (!areViewsBound()) {
            return;
        }
        summaryView.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Always resets to the summary layout first, then shows the progress views only for UPDATING.
     * UPDATE_AVAILABLE sets the tap-to-update summary, and UP_TO_DATE shows the last update date
     * and disables the row.
     */
    void setStatus(DictionaryStatus status) {
        this.status = (status == null) ? DictionaryStatus.UP_TO_DATE : status;
        showSummaryState();
        switch (this.status) {
            case UPDATING:
                showUpdatingState();
                break;
            case UPDATE_AVAILABLE:
                setSummary(R.string.sp_update_word_suggestions_tap_to_update_now);
                break;
            case UP_TO_DATE:
                updateLastUpdatedSummary();
                setEnabled(false);
                break;
        }
    }

    private void showSummaryState() {
        if (!areViewsBound()) {
            return;
        }
        summaryView.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.cancel_button:
                setStatus(DictionaryStatus.UPDATE_AVAILABLE);
                if (dictionaryManager != null) {
                    dictionaryManager.cancelUpdate(language);
                    Toast.makeText(getContext(), R.string.sp_update_word_suggestions_canceled_toast, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                DebugAssert.reportIllegalArgument();
                break;
        }
    }

    /**
     * Ignored until the views are bound and unless the row is UPDATING. The update is posted to a
     * Handler on the calling thread's looper, so the text and bar change on a later pass of that
     * looper rather than inside this call.
     */
    void setProgress(final int progress) {
        if (!areViewsBound()) {
            return;
        }
        if (status != DictionaryStatus.UPDATING) {
            return;
        }
        new Handler().post(new ProgressUpdater(this, progress));
    }
}
