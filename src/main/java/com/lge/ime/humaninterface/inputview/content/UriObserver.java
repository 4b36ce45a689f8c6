package com.lge.ime.humaninterface.inputview.content;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the avatar table: when avatars are added or removed, the category strip is rebuilt.
 */
class UriObserver extends ContentObserver {
    final MyAvatarContent owner;

    UriObserver(MyAvatarContent owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        owner.onDataChanged();
    }
}
