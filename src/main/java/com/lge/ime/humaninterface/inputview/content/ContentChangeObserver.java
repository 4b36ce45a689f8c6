/*
 * Restarts the owning content view's loading whenever the observed content changes, with callbacks
 * run on the handler given at construction.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.database.ContentObserver;
import android.os.Handler;

// this class monitors database changes
class ContentChangeObserver extends ContentObserver {
    final BaseContentView owner;

    ContentChangeObserver(BaseContentView owner,
                          Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Reloads on every change, whether or not selfChange is set.
        owner.startLoading();
    }
}
