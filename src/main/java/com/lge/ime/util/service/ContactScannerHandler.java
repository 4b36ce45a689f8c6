/*
 * Main-thread handler for the contact scanner. Message 1 clears both sync flags, empties the
 * collected names and starts a new load into the same list. Message 2, posted when a load
 * completes, sets syncContactsSaved back to true.
 */
package com.lge.ime.util.service;

import android.os.Handler;
import android.os.Message;

class ContactScannerHandler extends Handler {
    final ContactScannerService service;

    ContactScannerHandler(ContactScannerService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                this.service.syncContacts = false;
                this.service.syncContactsSaved = false;
                this.service.contactNames.clear();
                this.service.loadContacts();
                return;
            case 2:
                this.service.syncContactsSaved = true;
                return;
            default:
                return;
        }
    }
}
