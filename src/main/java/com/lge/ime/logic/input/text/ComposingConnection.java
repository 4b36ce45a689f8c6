package com.lge.ime.logic.input.text;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

/**
 * The text path of every input logic: edits go to the editor's InputConnection, while the cursor,
 * the selection and the composing region are also kept here, so that reads right after an edit do
 * not wait for the editor's selection update. -1 means unknown (selection) or none (composing).
 */
public class ComposingConnection {
    private final InputMethodService service;
    protected InputConnection inputConnection;
    private int selStart = -1;
    private int selEnd = -1;
    private int composingStart = -1;
    private int composingEnd = -1;

    public ComposingConnection(InputMethodService service) {
        this.service = service;
    }

    protected InputConnection getInputConnection() {
        if (inputConnection != null || service == null) {
            return inputConnection;
        }
        return service.getCurrentInputConnection();
    }

    public void beginBatchEdit() {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();
        }
    }

    public void endBatchEdit() {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.endBatchEdit();
        }
    }

    /**
     * Replaces the composing text, or else the selection, with text. Like the editor, a positive
     * newCursorPosition counts from the end of the text and any other from its start.
     */
    public void commitText(CharSequence text, int newCursorPosition) {
        InputConnection ic = getInputConnection();
        if (ic == null || text == null) {
            return;
        }
        ic.commitText(text, newCursorPosition);
        replaceRegion(text.length(), newCursorPosition);
        clearComposing();
    }

    public void setComposingText(CharSequence text, int newCursorPosition) {
        InputConnection ic = getInputConnection();
        if (ic == null || text == null) {
            return;
        }
        ic.setComposingText(text, newCursorPosition);
        int start = replaceRegion(text.length(), newCursorPosition);
        if (text.length() == 0 || start < 0) {
            clearComposing();
        } else {
            composingStart = start;
            composingEnd = start + text.length();
        }
    }

    /** Returns the start of the replaced region, or -1 when the cursor is unknown. */
    private int replaceRegion(int length, int newCursorPosition) {
        int start = hasComposingText() ? composingStart : Math.min(selStart, selEnd);
        if (start < 0) {
            return -1;
        }
        int cursor = newCursorPosition > 0 ? start + length + newCursorPosition - 1 : start + newCursorPosition;
        selStart = selEnd = Math.max(cursor, 0);
        return start;
    }

    public void setComposingRegion(int start, int end) {
        InputConnection ic = getInputConnection();
        if (ic == null) {
            return;
        }
        ic.setComposingRegion(start, end);
        if (start == end) {
            clearComposing();
        } else {
            composingStart = Math.min(start, end);
            composingEnd = Math.max(start, end);
        }
    }

    public void finishComposingText() {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
        clearComposing();
    }

    private void clearComposing() {
        composingStart = -1;
        composingEnd = -1;
    }

    public boolean hasComposingText() {
        return composingStart >= 0 && composingEnd > composingStart;
    }

    /** The end of the composing region, or the cursor when nothing is composing. */
    public int getComposingEnd() {
        return hasComposingText() ? composingEnd : getCursorPosition();
    }

    public void deleteTextBeforeCursor(int length) {
        InputConnection ic = getInputConnection();
        if (ic == null || length <= 0) {
            return;
        }
        ic.deleteSurroundingText(length, 0);
        int start = getSelectionStart();
        if (start >= 0) {
            int deleted = Math.min(length, start);
            selStart -= deleted;
            selEnd -= deleted;
            if (hasComposingText() && composingEnd > selStart) {
                clearComposing();
            }
        }
    }

    public CharSequence getTextBeforeCursor(int length, int flags) {
        InputConnection ic = getInputConnection();
        return ic == null ? null : ic.getTextBeforeCursor(length, flags);
    }

    public CharSequence getTextAfterCursor(int length, int flags) {
        InputConnection ic = getInputConnection();
        return ic == null ? null : ic.getTextAfterCursor(length, flags);
    }

    public CharSequence getSelectedText(int flags) {
        InputConnection ic = getInputConnection();
        return ic == null ? null : ic.getSelectedText(flags);
    }

    /** 0 when nothing precedes the cursor. */
    public char getCharBeforeCursor() {
        CharSequence before = getTextBeforeCursor(1, 0);
        return TextUtils.isEmpty(before) ? 0 : before.charAt(before.length() - 1);
    }

    public int getCursorPosition() {
        return getSelectionStart();
    }

    public int getSelectionStart() {
        if (selStart < 0) {
            refreshState();
        }
        return Math.min(selStart, selEnd);
    }

    public int getSelectionEnd() {
        if (selEnd < 0) {
            refreshState();
        }
        return Math.max(selStart, selEnd);
    }

    public int getSelectionLength() {
        return selStart < 0 || selEnd < 0 ? 0 : Math.abs(selEnd - selStart);
    }

    /**
     * With localOnly the editor is left alone and only the kept selection changes, for a move the
     * editor has already made.
     */
    public void setSelection(int start, int end, boolean localOnly) {
        if (!localOnly) {
            InputConnection ic = getInputConnection();
            if (ic == null) {
                return;
            }
            ic.setSelection(start, end);
        }
        selStart = start;
        selEnd = end;
    }

    /**
     * Takes the editor's reported selection. Returns true when it is the one this connection
     * expected after its own edits, false when the editor's selection moved by other means.
     */
    public boolean handleSelectionUpdate(int oldSelStart, int newSelStart, int oldSelEnd, int newSelEnd) {
        boolean expected = newSelStart == selStart && newSelEnd == selEnd;
        selStart = newSelStart;
        selEnd = newSelEnd;
        return expected;
    }

    /** Reads the selection again from the editor; the composing region is kept. */
    public void refreshState() {
        InputConnection ic = getInputConnection();
        ExtractedText et = ic == null ? null : ic.getExtractedText(new ExtractedTextRequest(), 0);
        if (et != null && et.selectionStart >= 0) {
            selStart = et.startOffset + et.selectionStart;
            selEnd = et.startOffset + et.selectionEnd;
        }
    }

    public void commitCompletion(CompletionInfo completionInfo) {
        InputConnection ic = getInputConnection();
        if (ic != null && completionInfo != null) {
            ic.commitCompletion(completionInfo);
            clearComposing();
            refreshState();
        }
    }

    public void commitCorrection(CorrectionInfo correctionInfo) {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.commitCorrection(correctionInfo);
        }
    }

    public void performEditorAction(int actionCode) {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.performEditorAction(actionCode);
        }
    }

    public void sendKeyEvent(KeyEvent event) {
        handleKeyEvent(event);
    }

    /**
     * Sends the event to the editor. On key down a delete or a printable key moves the kept cursor
     * the way the editor will.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        InputConnection ic = getInputConnection();
        if (ic == null || event == null) {
            return false;
        }
        ic.sendKeyEvent(event);
        if (event.getAction() != KeyEvent.ACTION_DOWN || selStart < 0 || selEnd < 0) {
            return true;
        }
        int start = Math.min(selStart, selEnd);
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            selStart = selEnd = start == Math.max(selStart, selEnd) ? Math.max(start - 1, 0) : start;
            clearComposing();
        } else if (event.getUnicodeChar() != 0 || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            selStart = selEnd = start + 1;
            clearComposing();
        }
        return true;
    }
}
