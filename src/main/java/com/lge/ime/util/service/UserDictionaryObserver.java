/*
 * Debounces user dictionary changes: each notification replaces any pending message 0 with a new
 * one 100 ms later, so a burst of edits leads to a single handler run.
 */
package com.lge.ime.util.service;

import android.database.ContentObserver;
import android.os.Handler;

public class UserDictionaryObserver extends ContentObserver {
    private Handler handler;

    public UserDictionaryObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (this.handler.hasMessages(0)) {
            this.handler.removeMessages(0);
        }
        this.handler.sendEmptyMessageDelayed(0, 100);
    }
}
