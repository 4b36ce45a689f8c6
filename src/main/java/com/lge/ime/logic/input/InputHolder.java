/*
 * Owns the service's default composing connection and a selection handler built on it, and tracks
 * which connection is current. setCurrentHandler lets another connection take over, and passing
 * null restores the default. The selection handler stays bound to the default connection even
 * while another connection is current.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;

import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.logic.input.connection.SelectionHandler;

public class InputHolder {
    private final ComposingConnection textHandler;
    private final SelectionHandler selectionHandler;

    private ComposingConnection currentHandler;

    public InputHolder(InputMethodService service) {
        this.textHandler = new ComposingConnection(service);
        this.selectionHandler = new SelectionHandler(this.textHandler);
        this.currentHandler = this.textHandler;
    }

    public void setCurrentHandler(ComposingConnection handler) {
        if (handler == null) {
            this.currentHandler = this.textHandler;
            return;
        }
        this.currentHandler = handler;
    }

    public SelectionHandler getSelectionHandler() {
        return this.selectionHandler;
    }

    public ComposingConnection getCurrentHandler() {
        return this.currentHandler;
    }
}
