/*
 * Base for input handlers: holds the current keyboard and, while a non-character keyboard is
 * showing, the character keyboard it replaced.
 */
package com.lge.ime.logic.input;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.util.nullcheck.DebugAssert;

public abstract class BaseInputLogic {

  protected IKeyboard keyboard;
  protected IKeyboard characterKeyboard;

  protected abstract void handleKey(IKey key);

  public abstract void inputText(CharSequence text);

  /**
   * Example: moving from a character keyboard to a symbol keyboard stores the old keyboard; a
   * further symbol-to-symbol switch keeps that stored one. Switching to a character keyboard, or
   * to one with no input mode, clears it. This method only reads this.keyboard and does not assign
   * it.
   */
  protected void updateCharacterKeyboard(IKeyboard keyboard) {
    if (null == keyboard) {
      return;
    }
    InputMode newInputMode = keyboard.getInputMode();
    InputMode oldInputMode = this.keyboard == null ? null : this.keyboard.getInputMode();
    if (DebugAssert.checkNull(newInputMode) || newInputMode.isCharacterKeyboard()) {
      this.characterKeyboard = null;
    } else if (oldInputMode != null && oldInputMode.isCharacterKeyboard()) {
      this.characterKeyboard = this.keyboard;
    }
  }

}
