/*
 * Bound service that keeps an in-memory list of contact names and email addresses while the
 * contacts word-suggestion preference is on. Starting observation registers a
 * ContactChangeObserver on the contacts provider and runs a ContactLoaderTask. Later changes post
 * message 1, which ContactScannerHandler turns into a cleared list and a fresh load, and a
 * finished load posts message 2. A preference listener starts or stops observation when the
 * setting changes. Stopping cancels the load, unregisters the observer and stores syncContacts in
 * preferences. Clients read the list and flags through the binder's service reference.
 */
package com.lge.ime.util.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import com.lge.ime.R;
import com.lge.ime.util.common.PermissionUtil;
import com.lge.ime.util.prefs.PrefListener;
import com.lge.ime.util.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

public class ContactScannerService extends Service implements PrefListener {

    public class ContactScannerBinder extends Binder {
        private final ContactScannerService service;

        ContactScannerBinder(ContactScannerService service) {
            this.service = service;
        }

        public ContactScannerService getService() {
            return this.service;
        }
    }

    /**
     * Set by clients through setSyncContacts and cleared on each rescan; stored under
     * boolean_SyncContact whenever observation stops.
     */
    boolean syncContacts;
    /**
     * Starts as a copy of syncContacts, is cleared when a rescan begins and is set to true when
     * the load reports completion, so wasSyncContacts reads false while a rescan is in progress.
     */
    boolean syncContactsSaved;
    List<String> contactNames;
    private ContactLoaderTask loadTask;
    private ContactChangeObserver contactObserver;
    private final Handler handler = new ContactScannerHandler(this);
    private boolean observing;
    /**
     * Lets onValueChanged ignore preference events that arrive before onCreate or after onDestroy.
     */
    private boolean created = false;

    private void cancelLoadTask() {
        if (this.loadTask != null) {
            if (this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.loadTask.cancel(true);
            }
            this.loadTask = null;
        }
    }

    private boolean isObserving() {
        return this.observing;
    }

    private void startObserving() {
        // Without READ_CONTACTS, the suggestion preference is switched off and observation is torn
        // down instead of started.
        if (!PermissionUtil.hasSelfPermission(this, "android.permission.READ_CONTACTS")) {
            Prefs.putBoolean(this, "boolean_wordsuggestion_with_contacts", false);
            stopObserving();
            return;
        }
        this.contactObserver = new ContactChangeObserver(this.handler, getBaseContext());
        if (Prefs.isProviderAvailable(getBaseContext(), ContactsContract.Contacts.CONTENT_URI.getAuthority())) {
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this.contactObserver);
            // The stored sync flag is restored only when the provider exists, and
            // syncContactsSaved mirrors it until the next rescan.
            this.syncContacts = Prefs.getBoolean(getBaseContext(), "boolean_SyncContact", false);
            this.syncContactsSaved = this.syncContacts;
            this.contactNames = new ArrayList<>();
            // observing becomes true only on this path, so when the provider is missing, a later
            // onBind calls startIfEnabled again.
            loadContacts();
            this.observing = true;
            return;
        }
        Log.e("ContactScannerService", "Not found provider: " + ContactsContract.Contacts.CONTENT_URI.getAuthority());
        this.contactObserver = null;
    }

    private void stopObserving() {
        cancelLoadTask();
        if (this.contactObserver != null) {
            getContentResolver().unregisterContentObserver(this.contactObserver);
            this.contactObserver = null;
        }
        Prefs.putBoolean(getBaseContext(), "boolean_SyncContact", this.syncContacts);
        this.handler.removeMessages(1);
        // After this, getContactNames returns null until observation restarts.
        this.contactNames = null;
    }

    private void startIfEnabled() {
        if (Prefs.getBooleanResource(this, "boolean_wordsuggestion_with_contacts", R.bool.pref_defval_sync_contact)) {
            startObserving();
        }
    }

    public boolean isSyncContacts() {
        return this.syncContacts;
    }

    public void loadContacts() {
        // No load starts without a registered observer, so after stopObserving, or when the
        // provider was missing, this does nothing.
        if (this.contactObserver != null) {
            cancelLoadTask();
            this.loadTask = new ContactLoaderTask(getBaseContext(), this.handler);
            if (this.loadTask != null) {
                this.loadTask.execute(new List[]{this.contactNames});
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (!isObserving()) {
            startIfEnabled();
        }
        return new ContactScannerBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.created = true;
        Prefs.ensureClient(this);
        Prefs.addListener(this);
        startIfEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopObserving();
        this.created = false;
    }

    public boolean wasSyncContacts() {
        return this.syncContactsSaved;
    }

    public void setSyncContacts(boolean syncContacts) {
        this.syncContacts = syncContacts;
    }

    public List<String> getContactNames() {
        return this.contactNames;
    }

    @Override
    public void onValueChanged(String key) {
        if (this.created && "boolean_wordsuggestion_with_contacts".equals(key)) {
            if (Prefs.getBooleanResource(this, "boolean_wordsuggestion_with_contacts", R.bool.pref_defval_sync_contact)) {
                startObserving();
            } else {
                stopObserving();
            }
        }
    }
}
