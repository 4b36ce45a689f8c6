/*
 * Suggestion strip for completions supplied by the editor as CompletionInfo. setCompletions drops
 * null entries and entries with empty text, stores the rest, and turns each into its label (or its
 * text when the label is empty). It then passes those strings through setCandidates to
 * updateCandidates, which gives them to a CandidateClickListener and shows the candidate group. A
 * strip position indexes the stored completions directly. Entries past the first three go to the
 * extended list and are mapped back by adding VISIBLE_CANDIDATE_COUNT. Choosing one commits the
 * matching completion through InputControl.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppCompletionListView extends AbsWordListView {
    // Number of candidates shown in the list itself; the rest go to the extended list
    private static final int VISIBLE_CANDIDATE_COUNT = 3;

    private LinearLayout candidatesViewGroup;
    private AnimationPlate animationPlate;

    /**
     * Kept in the same order as the strings given to setCandidates, so a candidate index is also a
     * completion index.
     */
    private final List<CompletionInfo> completions = new ArrayList<CompletionInfo>();

    private CandidateClickListener candidatesController;

    public AppCompletionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * animationPlate is used without a null check here, so this relies on onFinishInflate having
     * found the plate.
     */
    private void resetCandidates() {
        if (!DebugAssert.checkNull(candidatesController)) {
            candidatesController.clearCandidates();
        }

        if (!DebugAssert.checkNull(candidatesViewGroup)) {
            candidatesViewGroup.setVisibility(View.GONE);
        }

        setExtendedArrowVisibility(true);
        dismissSuggestions();
        animationPlate.clearAnimation();
    }

    private void resetCandidateGroup() {
        if (DebugAssert.checkNull(candidatesViewGroup)) {
            return;
        }

        candidatesViewGroup.setVisibility(View.GONE);
        // The divider is applied again because updateTheme may have replaced dividerDrawable.
        candidatesViewGroup.setDividerDrawable(dividerDrawable);
    }

    @Override
    public void selectCandidate(int position, boolean replace) {
        // Only the three slots in the strip are accepted; positions in the extended list arrive
        // through onCandidateSelected.
        if (position < 0 || position >= VISIBLE_CANDIDATE_COUNT) {
            DebugAssert.reportIllegalArgument();
            return;
        }

        if (DebugAssert.checkNull(candidatesController)) {
            return;
        }

        final TextView selected = candidatesController.getCandidateView(position);

        if (DebugAssert.checkNull(selected)) {
            return;
        }

        if (DebugAssert.checkNull(animationPlate)) {
            return;
        }

        if (TextUtils.isEmpty(selected.getText())) {
            return;
        }

        // The slide overlay plays only when the candidate is on screen; the commit below happens
        // either way.
        if (selected.isShown()) {
            animationPlate.copyStyleFrom(selected);
            animationPlate.show();
        }

        // With replace false the strip animates and resets without committing anything.
        if (replace) {
            commitCompletion(position);
        }

        resetCandidates();
    }

    @Override
    protected void updateCandidates(String[] candidates) {
        // suggestions is kept for getSuggestionsForExtended; the reset runs before the empty
        // check, so null or empty input leaves the strip cleared.
        suggestions = candidates;
        resetCandidates();

        if (candidates == null || candidates.length <= 0) {
            return;
        }

        if (DebugAssert.checkNull(candidatesController)) {
            return;
        }

        if (DebugAssert.checkNull(candidatesViewGroup)) {
            return;
        }

        candidatesController.setCandidates(candidates);
        candidatesViewGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        resetCandidateGroup();
    }

    @Override
    protected int getExtendedArrowDownId() {
        return R.drawable.ic_suggest_scroll_down;
    }

    @Override
    protected int getExtendedArrowUpId() {
        return R.drawable.ic_suggest_scroll_up;
    }

    @Override
    protected String[] getSuggestionsForExtended() {
        // The literal 3 matches VISIBLE_CANDIDATE_COUNT: with 5 suggestions, entries 3 and 4 form
        // the extended list; with 3 or fewer the result is null.
        if (!DebugAssert.checkNull(suggestions) && suggestions.length > 3) {
            return Arrays.copyOfRange(suggestions, 3, suggestions.length);
        }
        return null;
    }

    boolean hasCompletions() {
        return completions.size() > 0;
    }

    @Override
    protected void updateComposing(CharSequence composing, boolean inSelection) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        candidatesViewGroup = (LinearLayout) findViewById(R.id.candidates_view_group);
        animationPlate = (AnimationPlate) findViewById(R.id.candidate_animation_plate);
        // Created after super.onFinishInflate so that extendedArrowView has already been looked
        // up.
        candidatesController = new CandidateClickListener(AppCompletionListView.this,
                extendedArrowView);
    }

    private void commitCompletion(int index) {
        // The index is checked against the stored completions, not the displayed strings.
        if (index < 0 || index >= completions.size()) {
            DebugAssert.reportIllegalArgument();
            return;
        }

        final CompletionInfo completion = completions.get(index);

        if (!DebugAssert.checkNull(inputContext)) {
            inputContext.commitCompletion(completion);
        }
    }

    boolean setCompletions(CompletionInfo[] completions) {
        // Null or empty input clears the stored completions and returns false without touching the
        // candidates already displayed.
        if (completions != null && completions.length > 0) {
            this.completions.clear();

            for (CompletionInfo completion : completions) {
                if (null == completion) {
                    continue;
                }

                if (TextUtils.isEmpty(completion.getText())) {
                    continue;
                }

                this.completions.add(completion);
            }

            // When every entry was filtered out, the list is now empty and false is returned; the
            // strip is not updated.
            if (this.completions.isEmpty()) {
                return false;
            }

            final int completionSize = this.completions.size();
            final String[] tmpCompletions = new String[completionSize];

            for (int i = 0; i < completionSize; i++) {
                tmpCompletions[i] = "";
                final CompletionInfo completion = this.completions.get(i);

                if (DebugAssert.checkNull(completion)) {
                    continue;
                }

                // The label is preferred; the text fallback is never empty here because of the
                // filter above.
                CharSequence text = completion.getLabel();
                if (TextUtils.isEmpty(text)) {
                    text = completion.getText();
                }
                tmpCompletions[i] = text.toString();
            }

            // Routing through setCandidates also hides the message view before the strip updates.
            setCandidates(tmpCompletions);
            return true;
        } else {
            this.completions.clear();
            return false;
        }
    }


    @Override
    public void onCandidateSelected(int position) {
        resetCandidates();
        // Extended positions start after the visible slots: position 2 there is completion index
        // 5.
        commitCompletion(position + VISIBLE_CANDIDATE_COUNT);
    }

    @Override
    public View getWordListView() {
        return this;
    }
}
