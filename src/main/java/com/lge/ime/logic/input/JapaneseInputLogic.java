/*
 * Routes key, space, enter, backspace and cursor input either into the d_2 instance held in engine
 * or to the inherited symbol handling, choosing by the result of engine.c(). It also implements
 * the e_2 callbacks, sending commits, composing text, batch edits and suggestions to the current
 * input connection or candidate view. changeKeyboard must run before handleKey, because it records
 * the input mode that handleKey requires and passes the matching mode code to the engine.
 * onFinishInput calls engine.a() and then drops the engine.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.LinkedList;
import java.util.List;

import jp.co.omronsoft.openwnn.d_2;
import jp.co.omronsoft.openwnn.e_2;
import jp.co.omronsoft.openwnn.h;

public class JapaneseInputLogic extends SymbolInputHandler implements e_2 {
    
    /**
     * Refilled in changeKeyboard with keys of function code -4 or -10. Also cleared in
     * onFinishInput.
     */
    private final LinkedList<IKey> functionKeys = new LinkedList<IKey>();
    
    /**
     * Null if the constructor returned early because the service or theme was missing, and null
     * again after onFinishInput.
     */
    private d_2 engine;
    
    /**
     * Set by changeKeyboard; handleKey does nothing while it is still null.
     */
    private InputMode inputMode;

    public JapaneseInputLogic(InputMethodService service, EditorInfo editorinfo, InputControl inputcontrol) {
        super(service, editorinfo, inputcontrol, InputLanguage.Japanese);
        if (DebugAssert.checkNull(service)) {
            return;
        }
        ThemeResources theme = ThemeResources.getInstance(service);
        if (DebugAssert.checkNull(theme)) {
            return;
        }
        // Both colours come from the theme, with the given fallback when absent, and are handed to
        // the engine constructor.
        int firstColor = theme.getColorOrDefault(R.color.ime_cursor_block, 0xdcdcdc);
        int secondColor = theme.getColorOrDefault(R.color.ime_cursor_convert, 0xbfe059);
        engine = new d_2(service, this, firstColor, secondColor);
    }
    
    /**
     * Hands the collected function keys to the listener with a flag equal to engine.c(); this
     * happens only in QWERTY mode and only when both listener and engine exist.
     */
    private void syncEngineKeys() {
        if (listener != null && engine != null && inputMode == InputMode.QWERTY) {
            if (engine.c()) {
                listener.setKeys(functionKeys, true);
            } else {
                listener.setKeys(functionKeys, false);
            }
        }
    }

    /**
     * Any mode other than QWERTY or PHONEPAD maps to 0.
     */
    private int modeToKeyCode(InputMode inputmode) {
        if (inputmode == InputMode.QWERTY) {
            return 105;
        }
        if (inputmode == InputMode.PHONEPAD) {
            return 106;
        }
        return 0;
    }

    @Override
    protected void performEditorAction() {
        if (engine.c()) {
            engine.a(new h(-268435442, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        } else {
            super.performEditorAction();
        }
    }

    @Override
    protected void insertSpaceKey() {
        if (engine.c()) {
            engine.a(new h(-268435450, " ".charAt(0)));
        } else {
            super.insertSpaceKey();
        }
    }

    @Override
    protected void handleBackspace(boolean flag) {
        if (engine == null) {
            return;
        }
        if (engine.c()) {
            engine.a(new h(-268435442, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        } else {
            super.handleBackspace(flag);
        }
        // Checked again after the key has been handled, so suggestions are cleared whenever
        // engine.c() is false afterwards, including when the engine's own handling of the delete
        // changed that result.
        if (!engine.c()) {
            setSuggestions((String[]) null);
        }
    }

    @Override
    public void beginBatchEdit() {
        ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return;
        }
        connection.beginBatchEdit();
    }

    @Override
    public void changeKeyboard(IKeyboard ikeyboard) {
        super.changeKeyboard(ikeyboard);
        List<IKey> keys = ikeyboard.getSortedKeys();
        // Cleared before refilling so that keys from a previous keyboard do not remain;
        // syncEngineKeys later hands this list to the listener.
        functionKeys.clear();
        for (IKey key : keys) {
            int code = key.getFunctionCode();
            if (code == -4 || code == -10) {
                functionKeys.add(key);
            }
        }
        inputMode = ikeyboard.getInputMode();
        // Keeps the engine's mode in step with the keyboard just installed.
        engine.b(modeToKeyCode(inputMode));
    }

    @Override
    public void commitText(CharSequence charsequence, int i) {
        ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return;
        }
        connection.beginBatchEdit();
        connection.commitText(charsequence, i);
        connection.endBatchEdit();
    }

    @Override
    protected void handleKey(IKey ikey) {
        if (DebugAssert.checkNull(ikey)) {
            return;
        }
        if (DebugAssert.checkNull(inputMode)) {
            return;
        }
        // In QWERTY mode every key except function code -12 goes to the engine as the first
        // character of its label. Any other key first finishes composing when engine.c() is true
        // and then takes the inherited path.
        if (inputMode == InputMode.QWERTY && ikey.getFunctionCode() != -12) {
            CharSequence keyLabel = ikey.getKeyLabel(getShiftStatus().isShifted());
            if (keyLabel == null || keyLabel.length() == 0) {
                return;
            }
            engine.a(new h(-268435450, keyLabel.charAt(0)));
        } else {
            if (engine.c()) {
                finishComposing(true);
            }
            super.handleKey(ikey);
            return;
        }
    }

    @Override
    public void endBatchEdit() {
        ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return;
        }
        connection.endBatchEdit();
    }

    @Override
    protected boolean handleSpecialFunctionKey(IKey ikey) {
        // Codes -81 and -82 become left and right arrow events for the engine, and -16 finishes
        // composing before normal key handling. All three report the key as handled; other codes
        // return the inherited result.
        boolean flag = true;
        switch (ikey.getFunctionCode()) {
        case -81:
            engine.a(new h(-268435442, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
            break;

        case -82:
            engine.a(new h(-268435442, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
            break;

        case -16:
            finishComposing(true);
            super.handleKey(ikey);
            break;

        default:
            flag = super.handleSpecialFunctionKey(ikey);
            break;
        }

        return flag;
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // Calls engine.a() before dropping the reference, then clears the function keys and the
        // suggestions.
        engine.a();
        engine = null;
        functionKeys.clear();
        setSuggestions((String[])null);
    }

    @Override
    protected CandidateView.CandidateLayout getSuggestionLayout() {
        return CandidateView.CandidateLayout.HorizontalMultipleItem;
    }

    @Override
    public void onKeyUp(IKey ikey) {
        super.onKeyUp(ikey);
        syncEngineKeys();
    }

    @Override
    public void displaySuggestions(String[] astring) {
        setSuggestions(astring);
    }

    /**
     * Does not call the inherited finishComposing: it ends composing on the connection directly,
     * calls engine.b(), and then refreshes the keys given to the listener.
     */
    @Override
    protected void finishComposing(boolean flag) {
        ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return;
        }
        connection.finishComposingText();
        engine.b();
        syncEngineKeys();
    }

    @Override
    public void setComposingText(CharSequence charsequence) {
        ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return;
        }
        connection.beginBatchEdit();
        connection.setComposingText(charsequence, 1);
        connection.endBatchEdit();
    }

    @Override
    public void commitResultText(CharSequence charsequence) {
        // Committed through the inherited path; the key sync that follows reflects the engine's
        // state after the commit.
        super.commitToEditor(charsequence);
        syncEngineKeys();
    }

    @Override
    public void onCandidateSelected(int i) {
        super.onCandidateSelected(i);
        engine.a(i);
        syncEngineKeys();
    }

    @Override
    public void commitSpace() {
        // Routed through insertSpaceKey, so when engine.c() is true the space goes to the engine
        // instead of the editor.
        insertSpaceKey();
    }
}
