/*
 * Main-thread handler for the user dictionary service. Message 0, posted after a provider change,
 * clears the sync flag and, unless a sync is marked pending, reloads the word list.
 */
package com.lge.ime.util.service;

import android.os.Handler;
import android.os.Message;

class UserDictionaryHandler extends Handler {
    final UserDictionaryService service;

    UserDictionaryHandler(UserDictionaryService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (this.service.syncUserDictionaryPending) {
                    this.service.setSyncUserDictionary(false);
                    return;
                } else {
                    this.service.setSyncUserDictionary(false);
                    this.service.loadWords();
                    return;
                }
            default:
                return;
        }
    }
}
