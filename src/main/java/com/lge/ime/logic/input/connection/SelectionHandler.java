package com.lge.ime.logic.input.connection;

import com.lge.ime.logic.input.text.ComposingConnection;

/**
 * Brings the text handler's kept selection in line with the editor's. The handler is synced once it
 * holds a known selection; until then each reported selection is handed to it.
 */
public class SelectionHandler {
    private final ComposingConnection textHandler;
    private boolean synced;

    public SelectionHandler(ComposingConnection textHandler) {
        this.textHandler = textHandler;
    }

    /**
     * A new input's selection, e.g. from EditorInfo.initialSelStart; -1 (unknown) leaves the
     * handler unsynced.
     */
    public void initSelection(int start, int end) {
        synced = false;
        if (start < 0 || end < 0) {
            textHandler.setSelection(-1, -1, true);
        }
        updateSelection(start, end);
    }

    public void updateSelection(int start, int end) {
        if (start < 0 || end < 0) {
            return;
        }
        textHandler.setSelection(start, end, true);
        synced = true;
    }

    public boolean isSynced() {
        return synced;
    }
}
