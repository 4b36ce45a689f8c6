/*
 * Handles input for a keypad layout in two ways. On non-character keyboards, keys with function
 * codes -19 and -17 are routed through a MultitapKeyHandler session and everything else ends that
 * session before the inherited handling. On character keyboards, "*" and "#" ask a HangulComposer
 * for a code that is committed as text, while any other label resets all state and is committed
 * directly. Finishing composition, space, editor actions, backspace and the multitap timeout all
 * end the multitap session.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.InputMode;
import com.lge.ime.logic.input.hangul.HangulComposer;
import com.lge.ime.logic.input.text.CodePoints;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

public class KeypadInputLogic extends SymbolInputHandler implements CommitCallback {

  /**
   * Holds the code of the last committed character; the "*" and "#" keys derive their next code
   * from it.
   */
  private HangulComposer specialKeys;
  /**
   * Non-null while a multitap sequence is in progress; null means the next multitap key starts a
   * fresh one.
   */
  protected MultitapKeyHandler.KeyPressType multitapSession;
  protected final MultitapKeyHandler multitapMapper;

  public KeypadInputLogic(InputMethodService ime, EditorInfo attribute,
      InputControl inputControl, InputLanguage language) {
    super(ime, attribute, inputControl, language);
    specialKeys = new HangulComposer();
    multitapMapper = new MultitapKeyHandler(this);
  }

  private void resetAll() {
    if (null != specialKeys) {
      specialKeys.reset();
    }

    finishComposing(true);
    resetMultitap();

  }

  private void resetMultitap() {
    if (null != multitapMapper) {
      multitapMapper.reset();
    }

    multitapSession = null;
  }

  private void handleMultitapKey(IKey key) {
    if (DebugAssert.checkNull(key)) {
      return;
    }

    switch (key.getFunctionCode()) {
    // function codes -19 and -17 go through the multitap sequence
    case -19:
    case -17:
      // A new multitap sequence first ends any earlier composition, so the previous text is
      // committed before cycling begins.
      if (null == this.multitapSession) {
        this.finishComposing(true);
      }

      String[] multitapSequence = key.getMultitapSequence(this.shiftStatus.isShifted());
      if (null != multitapSequence && multitapSequence.length > 0) {

        // A key whose sequence is null or empty is ignored and leaves the session unchanged.
        multitapSession = multitapMapper.onKeyPressed(key, this.shiftStatus);
      }
      break;
    // Any other key ends the multitap session, clears the special-key state and uses the inherited
    // key handling.
    default:
      if (multitapSession != null) {
        this.finishComposing(true);
      }
      resetAll();
      super.handleKey(key);
      break;
    }
  }

  /**
   * Returns 0 for any label other than "*" or "#", and 0 tells handleKey to commit nothing.
   */
  private int mapSpecialKey(CharSequence keyLabel) {
    int code;

    if (keyLabel.equals("*")) {
      code = specialKeys.pushAndGetCode();
    } else if (keyLabel.equals("#")) {
      code = specialKeys.clearAndGetCode();
    } else {
      code = 0;
    }

    return code;
  }

  @Override
  protected void performEditorAction() {
    resetAll();
    super.performEditorAction();
  }

  @Override
  protected void insertSpaceKey() {
    resetAll();
    super.insertSpaceKey();
  }

  /**
   * Composition is finished by the superclass before multitap state is cleared, so pending
   * multitap text is still committed.
   */
  @Override
  protected void finishComposing(boolean updateCandidates) {
    super.finishComposing(updateCandidates);
    resetMultitap();
  }

  /**
   * Suggestions are hidden and the special-key and multitap state is dropped before the inherited
   * deletion runs.
   */
  @Override
  protected void handleBackspace(boolean longPressed) {
    if (null != specialKeys) {
      specialKeys.reset();
    }
    resetMultitap();
    showSuggestions(null, false);
    super.handleBackspace(longPressed);
  }

  @Override
  public void commitText(CharSequence text) {
    this.commitAndApply(text, true);
  }

  @Override
  public void onTimeout() {
    finishComposing(true);
  }

  @Override
  protected void handleKey(IKey key) {
    if (DebugAssert.checkNull(this.ime) || //
        DebugAssert.checkNull(this.keyboard)) {
      return;
    }

    InputMode inputMode = keyboard.getInputMode();
    if (null != inputMode && !inputMode.isCharacterKeyboard()) {
      handleMultitapKey(key);
      return;
    }

    CharSequence label = key.getKeyLabel(shiftStatus.isShifted());
    if (null == label || label.length() == 0) {
      return;
    }

    // "*" and "#" do not call resetAll, so the special-key state carries over between repeated
    // presses of these two keys.
    if (label.equals("*") || label.equals("#")) {

      int code = mapSpecialKey(label);

      // The returned code becomes the new state, so the next "*" or "#" works from it.
      if (code != 0) {
        String lastKey = CodePoints.codePointToString(code);
        specialKeys.setStateCode(code);
        this.commitAndApply(lastKey, true);
      }

      return;
    }

    // Any other label ends the previous state and seeds specialKeys with its first character; the
    // whole label is committed.
    resetAll();

    char commitText = label.charAt(0);
    specialKeys.setStateCode(commitText);
    this.commitAndApply(label, true);
  }

  @Override
  public void flushComposition() {
    finishComposing(true);
  }

}
