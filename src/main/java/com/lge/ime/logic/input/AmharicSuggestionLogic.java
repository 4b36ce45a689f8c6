/*
 * Feeds character-keyboard key labels, one character at a time, into an EthiopicComposer and
 * reacts to its listener callbacks. When the composer reports a new current character, that
 * character goes to commitAndApply and the composer's candidate characters become the suggestion
 * list. When it reports a commit, its last character is written to the editor. Tapping a
 * suggestion commits that string. Space, backspace and keys from non-character keyboards reset the
 * composer and the list, and non-character keys then fall through to the inherited handling.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.logic.input.hangul.EthiopicComposer;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.List;

public class AmharicSuggestionLogic extends SymbolInputHandler
    implements EthiopicComposer.ComposerListener {

  private final EthiopicComposer engine;

  /**
   * Candidate strings shown in the strip; onCandidateSelected indexes into this same list, so it
   * must match what was last passed to setSuggestions.
   */
  private final List<String> suggestions;

  public AmharicSuggestionLogic(InputMethodService ime, EditorInfo attribute,
      InputControl inputControl) {
    super(ime, attribute, inputControl, InputLanguage.Amharic);
    engine = new EthiopicComposer();
    engine.setListener(this);
    suggestions = new ArrayList<String>();

  }

  private void resetSuggestions() {
    engine.reset();
    suggestions.clear();
    if (null != composer) {
      composer.updateCandidates(null);
    }
  }

  private void resetAndRefresh() {
    resetSuggestions();
    this.finishComposing(true);
  }

  /**
   * Clears the suggestion count and finishes composing before the space is inserted, so the space
   * follows the composed text; the composer is reset only afterwards.
   */
  @Override
  protected void insertSpaceKey() {
    setSuggestionCount(0);
    finishComposing(true);
    super.insertSpaceKey();
    resetSuggestions();
  }

  /**
   * The list is rebuilt from scratch on each change, one single-character string per candidate
   * char, e.g. three candidates give a three-item strip.
   */
  @Override
  public void onCurrentCharChanged(char currentChar) {
    this.commitAndApply(Character.toString(currentChar), true);
    this.suggestions.clear();

    for (char candidate : engine.lookupCandidates()) {
      suggestions.add(Character.toString(candidate));
    }

    setSuggestions(suggestions.toArray(new String[suggestions.size()]));
  }

  /**
   * The ch argument is not used; the text comes from engine.getLastChar(), and a last char of 0
   * commits nothing and leaves the suggestions in place.
   */
  @Override
  public void onCharCommitted(char ch) {
    char lastChar = engine.getLastChar();
    String lastresults = Character.toString(lastChar);
    if (lastChar != 0 && !TextUtils.isEmpty(lastresults)) {
      commitToEditor(lastresults);
      setSuggestions((String[]) null);
      resetSuggestions();
    }
  }

  /**
   * An index outside 0..size-1 is reported through DebugAssert rather than thrown; an empty list
   * silently ignores the tap.
   */
  @Override
  public void onCandidateSelected(int i) {
    if (null == suggestions) {
      return;
    }

    if (suggestions.size() == 0) {
      return;
    }

    if (i >= 0 && i < suggestions.size()) {
      this.commitToEditor(suggestions.get(i));
      resetSuggestions();
    } else {
      DebugAssert.reportIllegalArgument();
    }
  }

  @Override
  protected void handleKey(IKey key) {
    if (DebugAssert.checkNull(this.keyboard)) {
      return;
    }

    InputMode inputMode = keyboard.getInputMode();
    // Symbol or other non-character keyboards bypass the composer entirely, after ending any
    // composition.
    if (null != inputMode && !inputMode.isCharacterKeyboard()) {
      resetAndRefresh();
      super.handleKey(key);
      return;
    }

    CharSequence label;
    ShiftStatus shiftStatus = getShiftStatus();
    label = key.getKeyLabel(shiftStatus.isShifted());
    if (!TextUtils.isEmpty(label)) {
      // Only the first character of the label is used; an empty label feeds nothing, but the shift
      // state is still reset below.
      engine.processInput(label.charAt(0));
    }
    this.updateShiftStatus(false, false);
  }

  @Override
  protected CandidateView.CandidateLayout getSuggestionLayout() {
    return CandidateView.CandidateLayout.HorizontalMultipleItem;
  }

  /**
   * The inherited deletion runs first, then the composer is told of the delete, and finally the
   * candidates and composer state are cleared.
   */
  @Override
  protected void handleBackspace(boolean longPressed) {
    super.handleBackspace(longPressed);
    engine.handleDelete();
    setSuggestions((String[]) null);
    resetSuggestions();
  }

}
