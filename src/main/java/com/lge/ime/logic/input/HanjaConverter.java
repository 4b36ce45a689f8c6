/*
 * Converts text before the cursor to hanja using a solution loaded through SolutionLoader, then
 * lets the user pick a replacement from the candidate view. convertSelectedText turns the
 * converted characters into an underlined composing region, the solution delivers hanja and
 * meaning lists through onUpdateCandidates, and commitHanja replaces that region with the chosen
 * candidate. suggestionType acts as the mode flag: hanja mode holds while the last recorded type
 * is HANJA or HANJA_MEAN. updateViewMode restores the host's normal candidate layout. release
 * drops the solution, view and host, so it should be the last call.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;

import com.lge.ime.definition.ErrorType;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.solution.Solution;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.util.SolutionLoader;

import java.util.Collections;
import java.util.List;

public class HanjaConverter implements SolutionEventListener, SolutionContext {
    private InputControl inputHost;
    private Solution solution;
    /**
     * When false, every updateViewMode also detaches the candidate view from the host.
     */
    private boolean keepOpen;
    /**
     * Last suggestion type recorded; it is null after a conversion that found nothing.
     */
    private SuggestionType suggestionType;
    private String[] meaningCandidates;
    private String[] hanjaCandidates;
    private CandidateView candidateView;

    public HanjaConverter(final InputMethodService ime, final InputControl inputHost, final boolean keepOpen) {
        this.inputHost = inputHost;
        this.keepOpen = keepOpen;

        // Without a loader or a solution, solution stays null, and conversion and refresh do
        // nothing.
        final SolutionLoader loader = SolutionLoader.getInstance(ime, SolutionType.Hanja);
        if (loader != null) {
            solution = loader.createSolution(this, this);
            if (solution != null) {
                solution.initialize(null, null, Collections.<IKeyboard>emptyList());
            }
        }
    }

    public boolean acceptsSuggestion(final SuggestionType type) {
        // Hanja lists are accepted only while already in hanja mode. Any other type is recorded,
        // which ends hanja mode, and false is returned so the caller handles it. For example, in
        // hanja mode HANJA returns true; after a NEXT_WORD, HANJA returns false until
        // onUpdateCandidates records a hanja type again.
        if (type == SuggestionType.HANJA || type == SuggestionType.HANJA_MEAN) {
            return suggestionType == SuggestionType.HANJA || suggestionType == SuggestionType.HANJA_MEAN;
        } else {
            suggestionType = type;
            return false;
        }
    }

    public void convertSelectedText() {
        if (inputHost == null || candidateView == null || solution == null) {
            return;
        }

        final ComposingConnection textHandler = inputHost.getTextHandler();
        if (textHandler == null) {
            return;
        }

        // At most four characters before the cursor go to the solution, which returns how many of
        // them it converted.
        final CharSequence source = textHandler.getTextBeforeCursor(4, 0);
        if (TextUtils.isEmpty(source)) {
            return;
        }

        final int count = solution.convertHanja(source);
        // When nothing is convertible, the mode is cleared and both the text and the view are left
        // untouched.
        if (count <= 0) {
            suggestionType = null;
            return;
        }

        inputHost.refreshInput();

        candidateView.setCandidateVisible(true);
        candidateView.setLayout(CandidateView.CandidateLayout.HanjaMultipleItem);
        // Shows the hanja list held at this point, which is the last one delivered through
        // onUpdateCandidates.
        candidateView.updateCandidates(hanjaCandidates);

        // The converted characters are the last count before the cursor; they are set again as
        // underlined composing text so commitHanja can find them from the composing end. For
        // example, cursor 10 and count 2 give region 8 to 10.
        final CharSequence resultSource = textHandler.getTextBeforeCursor(count, 1);
        final SpannableString string = new SpannableString(resultSource);
        string.setSpan(new UnderlineSpan(), 0, string.length(), 0);

        final int to = textHandler.getCursorPosition();
        final int from = to - count;

        // A negative cursor, or fewer than count characters before it, skips the marking; the
        // batch edit applies finish, region and text as one change.
        if (from >= 0 && to >= 0) {
            textHandler.beginBatchEdit();
            textHandler.finishComposingText();
            textHandler.setComposingRegion(from, to);
            textHandler.setComposingText(string, 1);
            textHandler.endBatchEdit();
        }
    }

    public void release() {
        if (solution != null) {
            solution.terminate();
            solution = null;
        }

        // After release, the null checks elsewhere turn conversion, commit and view updates into
        // no-ops.
        meaningCandidates = null;
        hanjaCandidates = null;

        candidateView = null;
        inputHost = null;
    }

    public void refresh() {
        if (solution == null) {
            return;
        }

        updateViewMode();
    }

    public boolean isHanjaMode() {
        return suggestionType == SuggestionType.HANJA || suggestionType == SuggestionType.HANJA_MEAN;
    }

    public void showHanjaCandidates() {
        if (candidateView != null) {
            candidateView.updateCandidates(hanjaCandidates);
        }
    }

    public void showMeaningCandidates() {
        if (candidateView == null) {
            return;
        }

        // With no meaning list, the hanja list is shown instead.
        if (meaningCandidates != null && meaningCandidates.length > 0) {
            candidateView.updateCandidates(meaningCandidates);
        } else {
            showHanjaCandidates();
        }
    }

    // SolutionEventListener
    @Override
    public void onUpdateCommit(String text) {
    }

    @Override
    public void onUpdateCandidates(SuggestionType type, String[] candidates) {
        // The type is recorded even with no view attached, so any callback sets or clears hanja
        // mode; other types leave both lists unchanged.
        this.suggestionType = type;
        if (candidateView == null) {
            return;
        }

        if (type == SuggestionType.HANJA_MEAN) {
            meaningCandidates = candidates;
        } else if (type == SuggestionType.HANJA) {
            hanjaCandidates = candidates;
        }
    }

    @Override
    public void onUpdateComposing(String foreground, boolean visible, String[] underlined) {
    }

    @Override
    public void onError(ErrorType type) {
    }

    @Override
    public void onRequestReselection() {
    }

    @Override
    public void onRequestCompleteComposing() {
    }

    @Override
    public void onPathInputStarted() {
    }

    @Override
    public void onPathInputFinished() {
    }

    /**
     * Commit "HANJA" characters to output
     *
     * @param position index of candidate to commit
     * @see #acceptsSuggestion(com.lge.ime.definition.SuggestionType)
     * @see #onUpdateCandidates(com.lge.ime.definition.SuggestionType, String[])
     */
    public void commitHanja(final int position) {
        // A missing list or an out-of-range position is ignored, and the view mode is left as it
        // is.
        if (inputHost == null || hanjaCandidates == null || position < 0 || position >= hanjaCandidates.length) {
            return;
        }

        final String committing = hanjaCandidates[position];
        if (!TextUtils.isEmpty(committing)) {
            final int length = committing.length();
            final ComposingConnection textHandler = inputHost.getTextHandler();
            if (textHandler == null) {
                return;
            }
            // The replaced region runs the candidate's length back from the composing end; for
            // example, composing end 10 and a two-character candidate replace 8 to 10.
            final int to = textHandler.getComposingEnd();
            final int from = to - length;

            if (from >= 0 && to >= 0) {
                textHandler.beginBatchEdit();
                textHandler.finishComposingText();
                textHandler.setComposingRegion(from, to);
                textHandler.commitText(committing, 1);
                textHandler.endBatchEdit();
            }
        }

        // Runs even for an empty candidate, returning the view to the host's layout.
        updateViewMode();
    }

    public void updateViewMode() {
        if (inputHost != null && candidateView != null) {
            final CandidateView.CandidateLayout layout = inputHost.getCandidateState();
            // Only a layout change switches the view back and finishes composing, which drops the
            // underlined region.
            if (candidateView.getLayout() != layout) {
                candidateView.setLayout(layout);

                final ComposingConnection textHandler = inputHost.getTextHandler();
                if (textHandler != null) {
                    textHandler.finishComposingText();
                }
                candidateView.setCandidateState(keepOpen, true);
            }

            // Runs on every call, including when the layout already matches.
            if (!keepOpen) {
                inputHost.attachView((CandidateView) null);
            }
        }
    }

    public void setCandidateView(final CandidateView candidateView) {
        this.candidateView = candidateView;
    }

    // SolutionContext
    @Override
    public CharSequence getSelectedText() {
        // Every context query answers null, zero or false, so the solution gets text only from the
        // argument to convertHanja.
        return null;
    }

    @Override
    public int getSelectionStart() {
        return 0;
    }

    @Override
    public int getSelectionEnd() {
        return 0;
    }

    @Override
    public CharSequence getTextBeforeCursor(int length) {
        return null;
    }

    @Override
    public CharSequence getTextAfterCursor(int length) {
        return null;
    }

    @Override
    public List<Language> getActiveLanguages() {
        return null;
    }

    @Override
    public boolean getFeatureStatus(SolutionCapability feature) {
        return false;
    }

    @Override
    public int getFeatureValue(SolutionCapability feature) {
        return 0;
    }
}
