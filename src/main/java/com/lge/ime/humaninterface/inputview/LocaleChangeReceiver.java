package com.lge.ime.humaninterface.inputview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-creates the notifier's notification channel when the system locale changes, so the channel
 * name follows the new language.
 */
class LocaleChangeReceiver extends BroadcastReceiver {

    private final DictionaryUpdateNotifier notifier;

    LocaleChangeReceiver(DictionaryUpdateNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            notifier.createNotificationChannel(context, true);
        }
    }
}
