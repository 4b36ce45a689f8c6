/*
 * Bound service that caches the words of the platform user dictionary. On create or first bind it
 * registers a UserDictionaryObserver on the provider and starts a WordLoadTask that queries all
 * words in the background. Provider changes reach UserDictionaryHandler, which may reload the
 * list. Clients read the list, the sync flag and the load state through the binder. onDestroy
 * unregisters the observer, stores the sync flag, drops queued messages and cancels the load.
 */
package com.lge.ime.util.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.UserDictionary;
import android.util.Log;

import com.lge.ime.util.prefs.Prefs;

import java.util.List;

public class UserDictionaryService extends Service {
    private UserDictionaryAccess dictionaryAccess;
    private boolean started;
    private boolean syncUserDictionary;
    /**
     * Read by UserDictionaryHandler: while true, a provider change clears the sync flag but skips
     * the reload.
     */
    boolean syncUserDictionaryPending;
    private List<String> words;
    private WordLoadTask loadTask;
    private UserDictionaryObserver wordObserver;
    private Handler handler = new UserDictionaryHandler(this);

    public class UserDictionaryBinder extends Binder {
        private final UserDictionaryService service;

        UserDictionaryBinder(UserDictionaryService service) {
            this.service = service;
        }

        public UserDictionaryService getService() {
            return this.service;
        }
    }

    private class WordLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (UserDictionaryService.this.dictionaryAccess == null) {
                    UserDictionaryService.this.dictionaryAccess = new UserDictionaryAccess(UserDictionaryService.this.getBaseContext());
                }
                // The field is replaced with a new list rather than updated, so a list a client
                // obtained earlier does not change during a reload.
                UserDictionaryService.this.words = UserDictionaryService.this.dictionaryAccess.queryWords();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only the latest task clears the field, so an older task that finishes late cannot
            // null out a newer one started by loadWords.
            if (UserDictionaryService.this.loadTask == this) {
                UserDictionaryService.this.loadTask = null;
            }
        }
    }

    private boolean isStarted() {
        return this.started;
    }

    private void startObserving() {
        this.wordObserver = new UserDictionaryObserver(this.handler);
        if (Prefs.isProviderAvailable(getBaseContext(), UserDictionary.Words.CONTENT_URI.getAuthority())) {
            getContentResolver().registerContentObserver(UserDictionary.Words.CONTENT_URI, true, this.wordObserver);
            loadWords();
            // The flag is restored after the load starts. When the provider is missing neither
            // happens and started stays false, so the next bind retries.
            this.syncUserDictionary = Prefs.getBoolean(getBaseContext(), "boolean_SyncUserDIctionary", false);
            this.started = true;
            return;
        }
        Log.e(UserDictionaryService.class.getSimpleName(), "Not found provider: " + UserDictionary.Words.CONTENT_URI.getAuthority());
    }

    final void loadWords() {
        // A newly created task is always PENDING, so execute runs on each call; an exception from
        // execute is printed and swallowed.
        this.loadTask = new WordLoadTask();
        if (this.loadTask.getStatus() == AsyncTask.Status.PENDING) {
            try {
                this.loadTask.execute(new Void[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (!isStarted()) {
            startObserving();
        }
        return new UserDictionaryBinder(this);
    }

    @Override
    public void onCreate() {
        startObserving();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.wordObserver != null) {
            getContentResolver().unregisterContentObserver(this.wordObserver);
            this.wordObserver = null;
        }
        Prefs.putBoolean(getBaseContext(), "boolean_SyncUserDIctionary", this.syncUserDictionary);
        if (this.handler != null) {
            // Clearing queued messages keeps a pending reload from running after teardown.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        this.words = null;
    }

    public void setSyncUserDictionary(boolean syncUserDictionary) {
        this.syncUserDictionary = syncUserDictionary;
    }

    public boolean isSyncUserDictionary() {
        return this.syncUserDictionary;
    }

    public boolean isLoadFinished() {
        // True when no task exists or the task is pending or finished; only a running task gives
        // false.
        return this.loadTask == null || this.loadTask.getStatus() != AsyncTask.Status.RUNNING;
    }

    public List<String> getWords() {
        return this.words;
    }

    public void setSyncUserDictionaryPending(boolean pending) {
        this.syncUserDictionaryPending = pending;
    }
}
