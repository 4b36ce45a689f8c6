/*
 * Routes keyboard input into an EditText owned by the keyboard instead of the application's
 * editor. The constructor describes the field with its own EditorInfo and asks the EditText for an
 * input connection, stored in the inherited inputConnection field. getInputConnection returns that
 * connection, so ComposingConnection operations target the EditText. Delete is handled here and
 * all other keys go to the parent.
 */
package com.lge.ime.humaninterface.inputview.search;

import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.lge.ime.logic.input.text.ComposingConnection;

public class SearchKeyHandler extends ComposingConnection {

    private final String tag = SearchKeyHandler.class.getSimpleName();

    private final EditText editText;

    public SearchKeyHandler(EditText editText, InputMethodService service) {
        super(service);
        this.editText = editText;

        EditorInfo editorInfo = new EditorInfo();
        // Plain text with suggestions off, a search action and no fullscreen or extract UI; the
        // private options string is passed to the EditText unchanged.
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        editorInfo.imeOptions = EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        editorInfo.privateImeOptions = "nm,com.lge.android.editmode.noContent,com.lge.ime.option.search.gif";

        inputConnection = editText.onCreateInputConnection(editorInfo);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (event == null) return false;
        
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Deletes one character before the cursor on key down; the matching key up is
                // consumed too, so the parent never sees either.
                inputConnection.deleteSurroundingText(1, 0);
            }
            return true;
        }
        
        return super.handleKeyEvent(event);
    }

    @Override
    protected InputConnection getInputConnection() {
        return inputConnection;
    }
}
