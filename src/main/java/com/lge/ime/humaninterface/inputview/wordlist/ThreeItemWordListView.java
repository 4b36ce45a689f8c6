/*
 * Word-list strip that shows the composing text, three candidate slots and, after the first
 * candidate is picked from the list, a prompt to add that word to the user dictionary. Suggestions
 * beyond the first three go to the extended list. updateComposing and updateCandidates both begin
 * with resetView. updateComposing posts a delayed composing task, and while it is pending
 * refreshComposingText is skipped. showAddToDictionary posts a delayed task that hides the prompt.
 * Tapping the prompt saves the pending word and commits it.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.util.text.ContainsAnyChar;
import com.lge.ime.util.ThemeColorKey;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.service.UserDictionaryAccess;

import java.util.Arrays;

public class ThreeItemWordListView extends AbsWordListView implements View.OnClickListener {

    /**
     * Composing text; when the input is valid, its last character carries highlightSpan.
     */
    private final SpannableStringBuilder composingText;
    private final DelayedTaskHandler delayedHandler;
    /**
     * The word the prompt will save. setAddToDictionaryWord fills it, and onClick reads it.
     */
    private final StringBuilder pendingWord;
    private final ForegroundColorSpan highlightSpan;
    private LinearLayout candidatesGroup;
    private TextView composingTextView;
    private TextView candidateLeftView;
    private TextView candidateRightView;
    private AnimationPlate animationPlate;
    private View addToDictArea;
    private TextView addToDictWordView;
    private TextView addToDictArrowView;
    private TextView addToDictCaptionView;
    private CandidateClickListener candidateViews;
    /**
     * True while there are no suggestions; the candidates group stays hidden while this holds.
     */
    private boolean emptyState = true;
    /**
     * If a word contains any of these characters, the add-to-dictionary prompt is not offered.
     */
    private String userDictFilterText;
    private UserDictionaryAccess wordSender;
    /**
     * Posted in updateComposing; refreshComposingText cancels it through delayedHandler.
     */
    private final Runnable showComposingTask = new ThreeItemWordListLayoutRunnable(
            this);
    /**
     * Posted by showAddToDictionary; updateComposing cancels it when the prompt is still visible.
     */
    private final Runnable hideAddToDictTask = new ThreeItemWordListUpdateRunnable(
            this);

    public ThreeItemWordListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        ThemeResources resources = ThemeResources.getInstance(context);
        int color = 0;
        if (!DebugAssert.checkNull(resources)) {
            // The same literal is used when the theme lacks the key and when the theme instance is
            // missing.
            color = resources.getColor(ThemeColorKey.COLOR_ACCENT, 0xFF43D1FF);
        }
        else {
            color = 0xFF43D1FF;
        }

        this.delayedHandler = new DelayedTaskHandler(context);
        this.highlightSpan = new ForegroundColorSpan(color);
        this.composingText = new SpannableStringBuilder();
        this.wordSender = new UserDictionaryAccess(context);
        this.pendingWord = new StringBuilder(64);
        loadFilterText(context);
    }

    /**
     * Clears the slots, marks the list empty, hides the candidates and restores the arrow. Callers
     * that have suggestions must set emptyState again afterwards, as updateCandidates does.
     */
    private void resetView() {
        if (!DebugAssert.checkNull(candidateViews)) {
            candidateViews.clearCandidates();
        }
        this.emptyState = true;
        if (!DebugAssert.checkNull(candidatesGroup)) {
            candidatesGroup.setVisibility(GONE);
        }
        setExtendedArrowImage(true);
        setExtendedArrowVisibility(true);
        dismissSuggestions();
    }

    /**
     * The prompt is hidden before the arrow call, because setExtendedArrowVisibility checks the
     * prompt's visibility. The arrow is shown only with more than three suggestions; for example,
     * five suggestions leave two for the extended list.
     */
    final void updateCandidatesVisibility() {
        if (!emptyState && !DebugAssert.checkNull(candidatesGroup)) {
            candidatesGroup.setVisibility(VISIBLE);
        }
        if (!DebugAssert.checkNull(addToDictArea)) {
            addToDictArea.setVisibility(GONE);
            if (!emptyState && this.suggestions != null && this.suggestions.length > 3) {
                setExtendedArrowVisibility(true);
            }
        }
    }

    final void refreshComposingText() {
        if (DebugAssert.checkNull(composingTextView) || DebugAssert.checkNull(candidatesGroup)) {
            return;
        }
        // Dropping the spans removes the last-character highlight once the text is shown as plain.
        composingText.clearSpans();
        composingTextView.setText(composingText);

        // With candidates, the composing view is hidden and the candidates are shown unless the
        // prompt is visible. With no candidates and no text, the composing view is hidden. With no
        // candidates but some text, it is left as it is.
        if (!emptyState) {
            composingTextView.setVisibility(GONE);
            if ((DebugAssert.checkNull(addToDictArea) || addToDictArea.getVisibility() != VISIBLE)) {
                candidatesGroup.setVisibility(VISIBLE);
            }
        } else if (composingText.length() == 0) {
            composingTextView.setVisibility(GONE);
        }
        // Cancelling here stops a pending composing task from running after this refresh.
        this.delayedHandler.cancelComposingTask();
    }

    /**
     * Returns early if any view is missing. Otherwise it stops the animation, hides the candidates
     * and the prompt, then applies the divider, background and text color kept by the base class.
     */
    private void applyColors() {
        if (DebugAssert.checkNull(candidatesGroup) || DebugAssert.checkNull(animationPlate)
                || DebugAssert.checkNull(composingTextView) || DebugAssert.checkNull(addToDictArea)
                || DebugAssert.checkNull(addToDictWordView) || DebugAssert.checkNull(addToDictArrowView)
                || DebugAssert.checkNull(addToDictCaptionView)) {
            return;
        }
        ThemeResources resources = ThemeResources.getInstance(getContext());
        if (DebugAssert.checkNull(resources)) {
            return;
        }
        animationPlate.clearAnimation();
        candidatesGroup.setVisibility(GONE);
        addToDictArea.setVisibility(GONE);
        this.candidatesGroup.setDividerDrawable(dividerDrawable);
        this.composingTextView.setBackground(textBackground);
        this.composingTextView.setTextColor(textColor);
        this.addToDictWordView.setTextColor(textColor);
        this.addToDictArrowView.setTextColor(textColor);
        this.addToDictCaptionView.setTextColor(textColor);
    }

    private void clearComposing() {
        this.composingText.clear();
        resetView();
        refreshComposingText();
    }

    private void showAddToDictionary() {
        if (!DebugAssert.checkNull(candidatesGroup)) {
            candidatesGroup.setVisibility(GONE);
        }
        if (!DebugAssert.checkNull(composingTextView)) {
            composingTextView.setVisibility(GONE);
        }
        if (!DebugAssert.checkNull(addToDictArea)) {
            addToDictArea.setVisibility(VISIBLE);
        }
        delayedHandler.postHidingTask(this.hideAddToDictTask);
    }

    /**
     * Words longer than five characters are shortened to two characters, an ellipsis and two
     * characters; for example, "keyboard" becomes "ke…rd". The content description keeps the full
     * word. pendingWord changes only when the word view exists.
     */
    private void setAddToDictionaryWord(final CharSequence word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        if (!DebugAssert.checkNull(addToDictWordView)) {
            int length = word.length();
            CharSequence wordText = word;
            if (length > 5) {
                CharSequence head = wordText.subSequence(0, 2);
                CharSequence tail = wordText.subSequence(length - 2, length);
                wordText = head + "…" + tail;
            }
            addToDictWordView.setText(wordText);
            addToDictWordView.setContentDescription(word);
            this.pendingWord.setLength(0);
            this.pendingWord.append(word);
        }
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        applyColors();
    }

    @Override
    protected String[] getSuggestionsForExtended() {
        // For example, five suggestions return elements 3 and 4; three or fewer return null.
        if (!DebugAssert.checkNull(this.suggestions) && this.suggestions.length > 3) {
            return Arrays.copyOfRange(this.suggestions, 3, this.suggestions.length);
        }
        return null;
    }

    @Override
    protected int getExtendedArrowUpId() {
        return R.drawable.ic_suggest_scroll_up;
    }

    @Override
    protected int getExtendedArrowDownId() {
        return R.drawable.ic_suggest_scroll_down;
    }

    /**
     * Returns true only when both outer candidate slots are on screen and the composing view is
     * not; it changes no view.
     */
    public boolean hideErrorMessage() {
        final boolean isComposingViewShown = composingTextView == null ? false : composingTextView
                .isShown();
        final boolean isCandidateLeftViewShown = candidateLeftView == null ? false
                : candidateLeftView.isShown();
        final boolean isCandidateRightViewShown = candidateRightView == null ? false
                : candidateRightView.isShown();
        return isCandidateLeftViewShown && isCandidateRightViewShown && !isComposingViewShown;
    }

    @Override
    public void onClick(View view) {
        if (DebugAssert.checkNull(view)) {
            return;
        }
        // Both prompt views save the same pending word. updateCandidatesVisibility hides the
        // prompt and restores the candidates before the commit.
        if (view == addToDictCaptionView || view == addToDictWordView) {
            final String word = pendingWord.toString();
            if (TextUtils.isEmpty(word)) {
                return;
            }
            updateCandidatesVisibility();
            commitWord(word);
        } else if (view == composingTextView) {
            // Tapping the composing text asks the input context to refresh the input.
            inputContext.refreshInput();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        candidatesGroup = (LinearLayout) findViewById(R.id.candidates_view_group);
        composingTextView = (TextView) findViewById(R.id.composing_text_view);
        composingTextView.setOnClickListener(this);
        candidateLeftView = (FontResizableTextView) findViewById(R.id.candidate_text_left);
        candidateRightView = (FontResizableTextView) findViewById(R.id.candidate_text_right);
        animationPlate = (AnimationPlate) findViewById(R.id.candidate_animation_plate);
        addToDictArea = findViewById(R.id.three_item_word_list_add_to_dict_area);
        addToDictWordView = (TextView) findViewById(R.id.three_item_word_list_add_to_dict_area_word);
        addToDictArrowView = (TextView) findViewById(R.id.three_item_word_list_add_to_dict_area_arrow);
        addToDictCaptionView = (TextView) findViewById(R.id.three_item_word_list_add_to_dict_area_caption);
        if (!DebugAssert.checkNull(addToDictWordView)) {
            addToDictWordView.setOnClickListener(this);
        }
        if (!DebugAssert.checkNull(addToDictCaptionView)) {
            addToDictCaptionView.setOnClickListener(this);
        }
        // Created after the lookups and given the base class's arrow view.
        candidateViews = new CandidateClickListener(this, extendedArrowView);
    }

    @Override
    protected void setExtendedArrowVisibility(boolean isVisible) {
        if (DebugAssert.checkNull(extendedArrowView)) {
            return;
        }
        // When shown, the arrow is enabled at full opacity, unless the prompt is visible; then it
        // becomes INVISIBLE but keeps its space. When hidden, it stays on screen, dimmed to 0.35
        // and disabled, which ExtendedArrowAnnouncer reports as disabled.
        if (isVisible) {
            if (addToDictArea == null || addToDictArea.getVisibility() != VISIBLE) {
                extendedArrowView.setEnabled(true);
                extendedArrowView.setAlpha(1.0f);
                extendedArrowView.setVisibility(VISIBLE);
            } else {
                extendedArrowView.setVisibility(INVISIBLE);
            }
        } else {
            extendedArrowView.setAlpha(0.35f);
            extendedArrowView.setEnabled(false);
        }
    }

    private void loadFilterText(final Context context) {
        if (context == null) {
            return;
        }
        // Read once in the constructor; with a null context it stays null.
        this.userDictFilterText = context.getString(R.string.settings_userdictionary_filter);
    }

    @Override
    protected void updateComposing(final CharSequence text, final boolean isValid) {
        if (DebugAssert.checkNull(composingTextView) || DebugAssert.checkNull(animationPlate)) {
            return;
        }
        resetView();
        // If the prompt is still up, its hiding task is cancelled and the prompt is hidden at
        // once.
        if (!DebugAssert.checkNull(addToDictArea) && addToDictArea.getVisibility() == VISIBLE) {
            delayedHandler.cancelHidingTask();
            updateCandidatesVisibility();
        }
        if (TextUtils.isEmpty(text)) {
            this.composingText.clear();
            refreshComposingText();
            return;
        }
        animationPlate.clearAnimation();
        composingText.clear();
        composingText.clearSpans();
        composingText.append(text);

        // Only the last character is highlighted; for example, with "hello" the span covers 4 to
        // 5, the final "o".
        if (isValid) {
            int length = text.length();
            composingText.setSpan(this.highlightSpan, length - 1, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        composingTextView.setText(this.composingText);
        composingTextView.setVisibility(VISIBLE);
        // While this task is pending, updateCandidates skips refreshComposingText.
        delayedHandler.postComposingTask(this.showComposingTask);
    }

    @Override
    public void selectCandidate(final int index, final boolean fromWordList) {
        // Only the three visible slots can be selected. Later suggestions come through
        // onCandidateSelected.
        if (index < 0 || index >= 3) {
            DebugAssert.reportIllegalArgument();
            return;
        }
        if (DebugAssert.checkNull(candidateViews)) {
            return;
        }
        TextView selected = candidateViews.getCandidateView(index);
        if (DebugAssert.checkNull(composingTextView) || DebugAssert.checkNull(selected)
                || DebugAssert.checkNull(animationPlate) || DebugAssert.checkNull(inputContext)) {
            return;
        }
        CharSequence word = selected.getText();
        // When the first slot is empty, the composing view is showing and the call is not from the
        // word list, the composing text itself is selected.
        if (TextUtils.isEmpty(word) && index == 0 && composingTextView.isShown()
                && !fromWordList) {
            selected = composingTextView;
            word = selected.getText();
        }
        // Stops when the word is empty, or when the composing text is on screen and differs from
        // the chosen word.
        if (TextUtils.isEmpty(word) || (composingTextView.isShown() && !TextUtils.equals(composingTextView.getText(), word))) {
            return;
        }
        // The animation plate copies the chosen view's style before clearComposing resets the
        // views.
        if (selected.isShown()) {
            animationPlate.copyStyleFrom(selected);
            animationPlate.show();
        }
        clearComposing();
        // The slot index becomes the cursor mode. The prompt is offered only for slot 0, with the
        // solution mode off and no filter character in the word.
        if (fromWordList && !DebugAssert.checkNull(inputContext)) {
        	inputContext.setCursorMode(index);
            if (index == 0 && !inputContext.isSolutionEnabled()
                    && !ContainsAnyChar.containsAnyChar(word.toString(), userDictFilterText)) {
                setAddToDictionaryWord(word);
                showAddToDictionary();
            }
        }
    }

    @Override
    protected void updateCandidates(String[] suggestions) {
        this.suggestions = suggestions;
        resetView();
        // resetView always sets emptyState to true, so it is computed again here from the new
        // array.
        emptyState = suggestions == null || suggestions.length <= 0;
        if (emptyState) {
            return;
        }
        if (DebugAssert.checkNull(candidateViews)) {
            return;
        }
        candidateViews.setCandidates(suggestions);
        final TextView view = candidateViews.getCandidateView(0);
        if (!DebugAssert.checkNull(view) || DebugAssert.checkNull(composingTextView)) {
            final CharSequence word = view.getText();
            final CharSequence composing = composingTextView.getText();
            // The first slot is shown bold when its word equals the composing text.
            if (!TextUtils.isEmpty(word) && TextUtils.equals(word, composing)) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                view.setTypeface(Typeface.DEFAULT);
            }
        }
        if (!delayedHandler.hasComposingTask()) {
            refreshComposingText();
        }
    }

    /**
     * The extended list holds suggestions from index 3 onward, so its index 0 maps to cursor mode
     * 3.
     */
    @Override
    public void onCandidateSelected(final int index) {
        clearComposing();
        inputContext.setCursorMode(index + 3);
    }

    /**
     * Adds the word to the user dictionary first, then commits it through the input context.
     */
    private void commitWord(final String word) {
        if (!DebugAssert.checkNull(wordSender)) {
            this.wordSender.addWord(word);
        }
        if (!DebugAssert.checkNull(inputContext)) {
            inputContext.commitText(word);
        }
    }

    @Override
    public View getWordListView() {
        return this;
    }

}
