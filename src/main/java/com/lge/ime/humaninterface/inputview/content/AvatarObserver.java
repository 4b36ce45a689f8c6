package com.lge.ime.humaninterface.inputview.content;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the production table: when stickers of an avatar change, the grid is loaded again.
 */
class AvatarObserver extends ContentObserver {
    final MyAvatarContent owner;

    AvatarObserver(MyAvatarContent owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        owner.startLoading();
    }
}
