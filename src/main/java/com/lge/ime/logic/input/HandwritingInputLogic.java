/*
 * Drives handwriting input. While the modifier is held, touches go to a recognizer fetched from
 * the connection provider, and the recognizer reports results back through the
 * SolutionEventListener callbacks. During an active stroke, the top result is committed at once,
 * and the full list is kept in both the candidate view and a local mirror that candidate selection
 * indexes into. updateModifierState starts and ends strokes, so key presses, resetStroke and input
 * finish all end the stroke and flush the recognizer. changeKeyboard has to run before any touch
 * is recognized, because it is what fetches and starts the recognizer.
 */
package com.lge.ime.logic.input;

import static com.lge.ime.util.nullcheck.DebugAssert.checkNull;
import static com.lge.ime.util.nullcheck.DebugAssert.reportIllegalArgument;

import android.inputmethodservice.InputMethodService;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.solutionproxy.SolutionProxy;
import com.lge.ime.definition.ErrorType;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.TouchType;
import com.lge.ime.util.keyboard.StrokeEvent;
import com.lge.ime.util.language.InputLanguage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class represents a logic uses handwriting recognition for input.
 */
public class HandwritingInputLogic extends SymbolInputHandler implements SolutionEventListener {
    /**
     * Fetched again from the connection provider on every changeKeyboard and null until then, so
     * every use is guarded.
     */
    private SolutionProxy recognizer;
    /**
     * True between a stroke start and its timeout or interruption; non-next-word results that
     * arrive while this is false are dropped.
     */
    private boolean strokeActive = false;
    /**
     * Copy of the last list passed to setSuggestions, so a selected position maps to the same text
     * the view shows.
     */
    private final List<String> candidates = new ArrayList<>();
    private final boolean chineseInput;

    public HandwritingInputLogic(final InputMethodService ime, final EditorInfo editorInfo,
                                 final InputControl inputHost, final InputLanguage languageProvider) {
        super(ime, editorInfo, inputHost, languageProvider);

        // Fixed at construction and false without a language provider; a later language change
        // does not turn Chinese prediction on or off.
        chineseInput = !checkNull(languageProvider) && languageProvider.getLanguage().isChinese();
    }

    private void resetStroke() {
        // Going through updateModifierState clears the stroke flag and has the recognizer finish
        // composing; the view and the mirror are then emptied.
        updateModifierState(StrokeEvent.StrokeInterrupted);
        setSuggestions((String[]) null);
    }

    private void dispatchHistoricalMotion(MotionEvent event) {
        if (checkNull(recognizer) || checkNull(event)) {
            return;
        }

        // Android packs intermediate move samples into one event, and each is sent for the first
        // pointer before handleTouchEvent sends the current position, so the recognizer gets the
        // trace in time order.
        final int historySize = event.getHistorySize();
        final int pointerId = event.getPointerId(0);
        for (int i = 0; i < historySize; i++) {
            final int historicalX = (int) event.getHistoricalX(i);
            final int historicalY = (int) event.getHistoricalY(i);
            final long historicalTime = event.getHistoricalEventTime(i);
            recognizer.processTouchEvent(pointerId, TouchType.MOVE_HISTORICAL, historicalX,
                    historicalY, historicalTime, getShiftStatus());
        }
    }

    @Override
    protected void updateModifierState(final StrokeEvent event) {
        super.updateModifierState(event);

        switch (event) {
            case StrokeStart:
                // Only the first StrokeStart of a sequence ends the editor's composing region;
                // later strokes leave the text alone until a timeout or interruption.
                if (!strokeActive) {
                    strokeActive = true;

                    final ComposingConnection textHandler = getInputConnection();
                    if (!checkNull(textHandler)) {
                        textHandler.finishComposingText();
                    }
                }
                break;
            case NextStrokeTimeOut:
            case StrokeInterrupted:
                // Either ending lets the next StrokeStart finish composing text again and has the
                // recognizer close its current composition.
                strokeActive = false;

                if (!checkNull(recognizer)) {
                    recognizer.finishComposing();
                }
                break;
        }
    }

    @Override
    public void changeKeyboard(final IKeyboard keyboard) {
        super.changeKeyboard(keyboard);

        // Without a connection provider, the previous recognizer is kept.
        if (!checkNull(connectionProvider)) {
            recognizer = connectionProvider.getComposer();
        }

        if (checkNull(recognizer)) {
            return;
        }

        if (checkNull(languageProvider)) {
            return;
        }

        // A null keyboard also starts recognition, and in that case start receives null as the
        // keyboard.
        if (checkNull(keyboard) || keyboard.getInputMode() == InputMode.HANDWRITING) {
            recognizer.start(languageProvider.getLanguage(), keyboard, Collections.<IKeyboard>emptyList(), this);

            if (chineseInput) {
                // keyboard used as the target of next-word prediction
                final KeyboardProvider keyboardProvider = connectionProvider.getKeyboardProvider();
                // A separate keyboard built for the current language and editor becomes the
                // prediction target, and the feature is switched on before applyFeatureSettings so
                // the apply includes it.
                final IKeyboard chineseKeyboard = keyboardProvider.createKeyboard(languageProvider, editorInfo);
                recognizer.setKeyboard(chineseKeyboard);
                recognizer.setFeatureStatus(SolutionCapability.NextWordPrediction, true);
                recognizer.applyFeatureSettings();
            }
        }
    }

    @Override
    public void onKeyDown(final IKey label) {
        super.onKeyDown(label);

        // Any key press commits pending composition and ends the stroke, so the next touch begins
        // a fresh one.
        finishComposing(true);
        resetStroke();
    }

    /**
     * Handwriting results are taken from onUpdateCandidates instead.
     */
    @Override
    public void onUpdateComposing(final String text, final boolean completable, final String[] candidates) {
        // Do nothing
    }

    @Override
    public void onUpdateCandidates(final SuggestionType suggestionType, final String[] suggestion) {
        if (suggestionType == SuggestionType.NEXT_WORD) {
            // Predictions are shown only while the modifier is up, that is, while touches are not
            // being forwarded to the recognizer.
            if (!modifierHeld) {
                setSuggestions(suggestion);
            }
            return;
        }

        if (!strokeActive) {
            return;
        }

        // The best result replaces the composing text at once; for example, {"A","B"} commits "A"
        // and leaves both in the view. An empty result with existing composing text applies an
        // empty string, with the second argument false.
        if (suggestion != null && suggestion.length > 0) {
            commitAndApply(suggestion[0], true);
        } else {
            final ComposingConnection textHandler = getInputConnection();
            if (!checkNull(textHandler) && textHandler.hasComposingText()) {
                commitAndApply("", false);
            }
        }

        // Runs in both branches, so a null or empty result also clears the view and the mirror.
        setSuggestions(suggestion);
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();

        resetStroke();
    }

    @Override
    protected CandidateView.CandidateLayout getSuggestionLayout() {
        if (!checkNull(languageProvider)) {
            final Language language = languageProvider.getLanguage();
            if (language == Language.Japanese || language.isChinese()) {
                return CandidateView.CandidateLayout.HorizontalMultipleItem;
            }
        }

        return CandidateView.CandidateLayout.ThreeItem;
    }

    @Override
    protected void setSuggestions(final String[] suggestion) {
        super.setSuggestions(suggestion);

        candidates.clear();
        if (suggestion != null && suggestion.length > 0) {
            candidates.addAll(Arrays.asList(suggestion));
        }
    }

    @Override
    public void handleTouchEvent(final MotionEvent event) {
        // Touches reach the recognizer only while the modifier is held; otherwise the inherited
        // handling applies.
        if (!modifierHeld) {
            super.handleTouchEvent(event);
            return;
        }

        if (checkNull(recognizer) || checkNull(event)) {
            return;
        }

        final int action = event.getActionMasked();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final long timestamp = event.getEventTime();
        TouchType touchType = null;

        // Any other action, such as a second pointer going down, leaves touchType null and is not
        // forwarded.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchType = TouchType.DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                dispatchHistoricalMotion(event);
                touchType = TouchType.MOVE;
                break;
            case MotionEvent.ACTION_UP:
                touchType = TouchType.UP;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchType = TouchType.CANCEL;
                break;
        }

        if (touchType != null) {
            final int index = event.getActionIndex();
            final int pointerId = event.getPointerId(index);
            recognizer.processTouchEvent(pointerId, touchType, x, y, timestamp, getShiftStatus());
        }
    }

    @Override
    public void onCandidateSelected(final int position) {
        // Positions beyond the mirror are reported and ignored without committing anything.
        if (position < 0 || position >= candidates.size()) {
            reportIllegalArgument();
            return;
        }

        final String selected = candidates.get(position);

        final ComposingConnection textHandler = getInputConnection();
        if (!checkNull(textHandler)) {
            textHandler.commitText(selected, 1);
        }

        // The list is cleared after the commit; for Chinese input, next-word predictions are then
        // requested, and they come back through onUpdateCandidates as NEXT_WORD.
        composer.setCandidates(null);
        if (chineseInput) {
            if (!checkNull(recognizer)) {
                recognizer.predictNextWord(false);
            }
        }
    }

    //--- SolutionEventListener
    @Override
    public void onUpdateCommit(String text) {
        // Do nothing
    }

    @Override
    public void onError(ErrorType type) {
        // Do nothing
    }

    @Override
    public void onRequestReselection() {
        // Do nothing
    }

    @Override
    public void onRequestCompleteComposing() {
        // Do nothing
    }

    @Override
    public void onPathInputStarted() {
        // Do nothing
    }

    @Override
    public void onPathInputFinished() {
        // Do nothing
    }
}
