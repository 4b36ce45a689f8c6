/*
 * Gives input logic access to the shared editing environment: the composer, the keyboard provider,
 * the text handler and candidate view, key lookup by coordinates, and calls that commit text or
 * finish composing. InputProxy implements it, mostly by delegating to the active logic and
 * returning a default or doing nothing when none is active.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.CompletionInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.solutionproxy.SolutionProxy;

public interface InputControl {
    void attachView(CandidateView candidateView);

    boolean commitText(String str);

    void finishComposing();

    void switchLanguage(int i);

    SolutionProxy getComposer();

    KeyboardProvider getKeyboardProvider();

    ShiftStatus getShiftStatus();

    CandidateView.CandidateLayout getCandidateState();

    boolean isSolutionEnabled();

    InputMethodService getInputMethodService();

    ComposingConnection getTextHandler();

    void hideInput();

    void refreshInput();

    void commitCompletion(CompletionInfo compInfo);

    IKey detectKey(int i, int i2);

    void setCursorMode(int i);
}
