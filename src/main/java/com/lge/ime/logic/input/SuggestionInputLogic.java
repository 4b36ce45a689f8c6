/*
 * Base for suggestion-engine input handlers. On a character keyboard it binds the user dictionary
 * and contact scanner services and, once both are connected, loads their words into the engine.
 * Selection changes are debounced through a Handler message and processed 100 ms later. Keys go to
 * the engine, to inputText or through a multitap session. Backspace, touches and errors are
 * forwarded to the engine or the composing text. onFinishInput releases the engine and unbinds
 * both services.
 */
package com.lge.ime.logic.input;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.R;
import com.lge.ime.definition.ErrorType;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyDetector;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.logic.input.touch.TouchEventListener;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.TouchType;
import com.lge.ime.solutionproxy.SolutionProxy;
import com.lge.ime.util.EditorInfoUtils;
import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;
import com.lge.ime.util.service.ContactScannerService;
import com.lge.ime.util.service.UserDictionaryService;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is to process suggestion.
 */
public abstract class SuggestionInputLogic extends BaseInputLogic2
    implements SolutionEventListener, TouchEventListener, CommitCallback {

  final ServiceConnection userDictionaryConnection;
  final ServiceConnection contactScannerConnection;
  /**
   * Set when a suggestion keyboard is shown and cleared on a keyboard id change or engine release;
   * the services are synced into the engine only while it is true.
   */
  boolean suggestionsPending = false;

  protected final Handler handler;
  protected SolutionProxy engine;

  UserDictionaryService userDictionary;
  ContactScannerService contactScanner;

  /**
   * 0 means no keyboard has been seen yet, so the first keyboard is recorded without finishing
   * composition.
   */
  private int keyboardId = 0;

  static final class Message {

    static final int PROCESS_PENDING_INPUT = 1;

  }

  /**
   * Latest selection and candidate range reported by onSelectionChanged, read back when the
   * delayed message runs.
   */
  protected final SelectionState lastTouch = new SelectionState();

  protected InputMode inputMode;
  protected MultitapKeyHandler.KeyPressType multitapSession;
  protected final MultitapKeyHandler keyMapper;

  public SuggestionInputLogic(InputMethodService ime, EditorInfo attribute,
      InputControl inputControl, InputLanguage inputLanguage) {
    super(ime, attribute, inputControl, inputLanguage);

    handler = new MessageHandler(this);
    userDictionaryConnection = new UserDictionaryConnection(this);
    contactScannerConnection = new ContactScannerConnection(this);
    keyMapper = new MultitapKeyHandler(this);
  }

  /**
   * Works as a chain: it binds the dictionary and returns, the connection callback calls it again,
   * it then binds the scanner and returns, and the third call, with both services set, does the
   * sync.
   */
  final void bindSuggestionServices() {
    if (null == userDictionary) {
      Intent intent = new Intent(ime, UserDictionaryService.class);
      ime.bindService(intent, userDictionaryConnection, Context.BIND_AUTO_CREATE);
      return;
    }

    if (null == contactScanner) {
      Intent intent = new Intent(ime, ContactScannerService.class);
      ime.bindService(intent, contactScannerConnection, Context.BIND_AUTO_CREATE);
      return;
    }

    boolean contactsEnabled = Prefs.getBooleanResource(ime,
        "boolean_wordsuggestion_with_contacts", R.bool.pref_defval_sync_contact);

    // A sync runs only while suggestions are pending and the dictionary, or the contacts when
    // enabled, have not yet been synced.
    if (this.suggestionsPending && //
        (!userDictionary.isSyncUserDictionary() //
        || (contactsEnabled && !contactScanner.isSyncContacts()))) {

      List<String> lastDapEntry = new ArrayList<String>();

      // Dictionary words are taken, and the dictionary marked synced, only once loading has
      // finished; otherwise it is retried on a later call.
      if (userDictionary.isLoadFinished()) {
        List<String> words = userDictionary.getWords();
        if (null != words) {
          lastDapEntry.addAll(words);
        }
        userDictionary.setSyncUserDictionary(true);
      }

      // If contacts have not been read yet, a load is started and no names are added this time.
      if (contactsEnabled) {
        if (contactScanner.wasSyncContacts()) {
          List<String> names = contactScanner.getContactNames();
          if (null != names) {
            lastDapEntry.addAll(names);
          }
          contactScanner.setSyncContacts(true);
        } else {
          contactScanner.loadContacts();
        }
      }

      // The collected list, possibly empty when nothing was ready, replaces the engine's user
      // words.
      this.engine.resetUserWord(lastDapEntry);
    }

  }

  /**
   * The preference acts as a one-shot request: it is reset to false before the history is cleared.
   */
  private void clearSuggestionHistoryIfRequested() {
    if (Prefs.getBoolean(ime, "boolean_clear_suggestion_history", false)) {
      Prefs.putBoolean(ime, "boolean_clear_suggestion_history", false);
      if (!DebugAssert.checkNull(this.engine)) {
        this.engine.clearSuggestionHistory();
      }
    }
  }

  /**
   * The pending selection message is removed first so processPendingInput cannot run after the
   * engine is released.
   */
  private void releaseSolution() {
    handler.removeMessages(Message.PROCESS_PENDING_INPUT);
    if (null != this.engine) {
      this.engine.finish();
      this.engine = null;
    }
    suggestionsPending = false;
  }

  /**
   * Uses the selection stored in lastTouch; when applySelectionUpdate returns false, the subclass
   * hook runs instead of the trace reset and shift update.
   */
  final void processPendingInput() {

    if (applySelectionUpdate(lastTouch.oldSelStart, lastTouch.oldSelEnd, lastTouch.newSelStart,
        lastTouch.newSelEnd, lastTouch.candidatesStart, lastTouch.candidatesEnd,
        !isSpaceAfterCommit())) {

      finishTrace();
      updateShiftStatus(false, false);
    } else {
      onInputNotProcessed();
    }
  }

  protected void onInputNotProcessed() {
  }

  /**
   * Returning true makes onSelectionChanged cancel the pending message without scheduling a new
   * one.
   */
  protected boolean shouldDelayCommit() {
    return false;
  }

  protected abstract boolean isSpaceAfterCommit();

  protected abstract boolean isInputBlocked();

  /**
   * Off when there is no editor info or its private options forbid emoji; otherwise the user
   * preference decides.
   */
  protected boolean isEmoticonEnabled() {
    if (null == this.editorInfo) {
      return false;
    }

    PrivateImeOptions options = PrivateImeOptions.fromOptions(this.editorInfo.privateImeOptions);
    if (null != options && options.hasNoEmoji()) {
      return false;
    }
    return Prefs.getBooleanResource(ime, "boolean_show_emoticon",
        R.bool.pref_defval_show_emoticon);
  }

  protected abstract boolean isComposingWord();

  protected abstract void startMultitap();

  protected abstract boolean isSuggestionKeyboard(IKeyboard keyboard);

  /**
   * Clears the dictionary's pending flag before both connections are unbound. A connection that
   * was never bound, or is already unbound, is skipped.
   */
  @Override
  public void onFinishInput() {
    // The engine is finished and the pending message removed before the services are released.
    releaseSolution();
    if (null != userDictionary) {
      userDictionary.setSyncUserDictionaryPending(false);
    }
    userDictionary = null;
    contactScanner = null;

    try {
      ime.unbindService(userDictionaryConnection);
    } catch (IllegalArgumentException e) {
      // never bound, or already unbound
    }
    try {
      ime.unbindService(contactScannerConnection);
    } catch (IllegalArgumentException e) {
      // never bound, or already unbound
    }

    super.onFinishInput();
  }

  @Override
  public void changeKeyboard(IKeyboard newKeyboard) {

    if (DebugAssert.checkNull(newKeyboard)) {
      return;
    }

    InputMode inputMode = newKeyboard.getInputMode();
    this.inputMode = inputMode;

    int newKeyboardId = newKeyboard.getKeyboardId();
    // Composition is finished only when the id differs from the recorded one, and the pending flag
    // is reset then.
    if (0 == keyboardId) {
      keyboardId = newKeyboardId;
    } else if (isKeyboardChanged(newKeyboardId)) {
      finishComposing(true);
      this.suggestionsPending = false;
      keyboardId = newKeyboardId;
    }

    if (!DebugAssert.checkNull(inputMode) && inputMode.isCharacterKeyboard()) {
      handler.removeMessages(Message.PROCESS_PENDING_INPUT);

      // The flag is only ever raised here, so once set it stays until a keyboard id change or the
      // engine is released.
      if (!this.suggestionsPending) {
        this.suggestionsPending = isSuggestionKeyboard(newKeyboard);
      }

      // Both services may be bound here directly; bindSuggestionServices is reached later from
      // whichever connection reports first.
      if (null == this.userDictionary) {
        Intent intent = new Intent(ime, UserDictionaryService.class);
        ime.bindService(intent, userDictionaryConnection, Context.BIND_AUTO_CREATE);
      }

      if (null == this.contactScanner) {
        Intent intent = new Intent(ime, ContactScannerService.class);
        ime.bindService(intent, contactScannerConnection, Context.BIND_AUTO_CREATE);
      }
    }

    // The one-shot history clear is checked on every keyboard change, whatever the keyboard type.
    clearSuggestionHistoryIfRequested();
    super.changeKeyboard(newKeyboard);
  }

  private boolean isKeyboardChanged(int newKeyboardId) {
    return keyboardId != newKeyboardId;
  }

  /**
   * Requires ime, engine, editor info and the keyboard argument (not the field) to be non-null,
   * then the trace preference, engine path-input support, keyboard support and a non-password
   * field.
   */
  protected boolean canUsePathInput(IKeyboard keyboard) {
    if (DebugAssert.checkNull(ime)) {
      return false;
    }

    if (DebugAssert.checkNull(engine)) {
      return false;
    }

    if (DebugAssert.checkNull(editorInfo)) {
      return false;
    }

    if (DebugAssert.checkNull(keyboard)) {
      return false;
    }

    return Prefs.getBooleanResource(ime, "boolean_trace_enabled",
        R.bool.pref_defval_trace_enabled) && engine.hasFeature(SolutionCapability.PathInput)
        && keyboard.isPathInputAvailable() && !EditorInfoUtils.isPasswordField(editorInfo);
  }

  protected void finishTrace() {
    if (null != this.engine) {
      engine.onCursorMovedArbitrarily();
    }
  }

  @Override
  public final void onSelectionChanged(int oldSelStart, int oldSelEnd, int newSelStart,
      int newSelEnd, int candidatesStart, int candidatesEnd) {

    // While a message is pending, an event whose old and new selection match keeps the earlier
    // stored selection; any move, or no pending message, overwrites it.
    if (!handler.hasMessages(Message.PROCESS_PENDING_INPUT) || //
        oldSelStart != newSelStart || oldSelEnd != newSelEnd) {
      lastTouch.oldSelStart = oldSelStart;
      lastTouch.oldSelEnd = oldSelEnd;
      lastTouch.newSelStart = newSelStart;
      lastTouch.newSelEnd = newSelEnd;
    }

    lastTouch.candidatesStart = candidatesStart;
    lastTouch.candidatesEnd = candidatesEnd;

    // Each change restarts the 100 ms timer, so a burst of changes within that window leads to one
    // processPendingInput call.
    handler.removeMessages(Message.PROCESS_PENDING_INPUT);
    if (!shouldDelayCommit()) {
      handler.sendEmptyMessageDelayed(Message.PROCESS_PENDING_INPUT, 100);
    }
  }

  @Override
  public void flushComposition() {
    finishComposing(true);
  }

  @Override
  protected void handleKey(IKey key) {
    // Keys are dropped until changeKeyboard has set an input mode.
    if (DebugAssert.checkNull(this.inputMode) || //
        DebugAssert.checkNull(key)) {
      return;
    }

    if (!isInputBlocked()) {

      ShiftStatus shiftStatus = getShiftStatus();
      CharSequence label = key.getKeyLabel(shiftStatus.isShifted());
      int code = key.getFunctionCode();

      // function codes -19 and -17 go through the multitap sequence
      if (-19 != code && -17 != code) {

        if (null != multitapSession) {
          finishComposing(true);
        }

        // Non-character keyboards and the codes -16, -18 and -12 send the raw label to inputText;
        // other labels are given to the engine only when non-empty.
        if (!this.inputMode.isCharacterKeyboard() || //
            -16 == code || //
            -18 == code || //
            -12 == code //
        ) {
          inputText(label);
        } else if (!TextUtils.isEmpty(label)) {
          commitKey(key);
        }
      } else {

        // A multitap key with no sequence does nothing.
        String[] seq = key.getMultitapSequence(shiftStatus.isShifted());
        if (seq != null && seq.length > 0) {

          if (null == multitapSession) {
            this.startMultitap();
          }

          multitapSession = keyMapper.onKeyPressed(key, this.shiftStatus);
          // When the mapper returns no session, composition is finished and the label is inserted
          // as plain text instead.
          if (null == multitapSession) {
            finishComposing(true);
            inputText(label);
          }
        }
      }
    }
  }

  protected void commitKey(IKey key) {
    if (!DebugAssert.checkNull(this.engine)) {
      this.engine.processKey(key, getShiftStatus());
    }
  }

  /**
   * With no engine the result is null rather than the inherited detector; on a character keyboard
   * the engine's detector is used, falling back to the inherited one when it supplies none.
   */
  @Override
  public IKeyDetector createKeyDetector(IKeyboard keyboard) {
    if (DebugAssert.checkNull(this.engine)) {
      return null;
    }

    IKeyDetector detector = null;
    if (!DebugAssert.checkNull(this.inputMode) && this.inputMode.isCharacterKeyboard()) {
      detector = this.engine.getKeyDetector();
    }

    if (null == detector) {
      detector = super.createKeyDetector(keyboard);
    }

    return detector;
  }

  /**
   * Path input is offered only on character keyboards; otherwise null is returned.
   */
  @Override
  protected TouchEventListener createPathListener() {
    if (!DebugAssert.checkNull(this.inputMode) && this.inputMode.isCharacterKeyboard()) {
      return this;
    }
    return null;
  }

  @Override
  public void onTimeout() {

    finishComposing(true);
    this.updateShiftStatus(false, false);
  }

  @Override
  public void onRequestCompleteComposing() {
    finishComposing(true);
  }

  @Override
  public void onError(ErrorType error) {

    if (null != composer) {
      composer.onError(error);
    }

    // A still-loading dictionary leaves the composing text in place; any other error clears it
    // within one batch edit.
    switch (error) {
    case NOW_LOADING_DICT:
      break;
    default:

      ComposingConnection connection = getInputConnection();
      if (null != connection) {
        connection.beginBatchEdit();
        connection.setComposingText("", 1);
        connection.endBatchEdit();
      }
      break;
    }
  }

  @Override
  protected void handleBackspace(boolean longPressed) {

    // An active multitap session is committed first, and the pending selection message is
    // cancelled so it cannot act on stale offsets.
    if (null != multitapSession) {
      finishComposing(true);
    }

    handler.removeMessages(Message.PROCESS_PENDING_INPUT);

    // With no engine, backspace does nothing at all, including no inherited deletion.
    if (null == this.engine) {
      return;
    }

    this.engine.processFunctionCode(-93);

    // While a word is being composed, the engine handles the deletion and the inherited backspace
    // is skipped.
    if (isComposingWord()) {
      this.engine.processFunctionCode(-3);
      return;
    }

    super.handleBackspace(longPressed);
  }

  /**
   * The superclass commits first; the multitap state and then the engine's composition are cleared
   * after it.
   */
  @Override
  protected void finishComposing(boolean updateCandidates) {
    super.finishComposing(updateCandidates);

    keyMapper.reset();
    multitapSession = null;
    if (null != engine) {
      engine.finishComposing();
    }
  }

  /**
   * Touch events with no key are dropped; the rest go to the engine together with the current
   * shift status.
   */
  @Override
  public void onTouch(int action, TouchType type, int x, int y, long timeMillis, IKey key) {
    if (null == key) {
      return;
    }

    if (null != engine) {
      engine.processTouchEvent(action, type, x, y, timeMillis, getShiftStatus());
    }
  }

}
