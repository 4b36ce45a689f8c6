/*
 * Keeps a key-to-value cache of one content URI's preferences and tells weakly held listeners when
 * a value changes. When the content observer fires, onChange takes the key from the last path
 * segment of the changed URI and queries the provider with that key as the selection. It caches
 * the first column of the first row, or drops the entry on failure, and only then calls the
 * listeners with the key. The cache is refreshed only once setResolver has supplied a resolver,
 * and Prefs reads and invalidates the same cache directly.
 */
package com.lge.ime.util.prefs;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;

import com.lge.ime.util.nullcheck.DebugAssert;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Observe the preference changes.
 *
 */
class PrefObserver extends ContentObserver {
    /**
     * Cleared references are pruned after each notification pass, not when a listener is added.
     */
    private final List<WeakReference<PrefListener>> listeners = new ArrayList<>();

    private final Uri uri; // uri to observe

    // client to query values from the provider, and the cached values
    private ContentResolver resolver;
    private ContentProviderClient client;
    /**
     * Package-visible so Prefs can serve reads from it; when the change URI is absent, the entry
     * is stored under a null key.
     */
    final Map<String, String> cache = new HashMap<>();

    PrefObserver(Handler handler, Uri uri) {
        super(handler);
        this.uri = uri;
    }

    /**
     * Extracts the key from the specified uri.
     *
     * @param uri the observed uri
     * @return the key
     */
    private String keyFromUri(Uri uri) {
        return uri == null ? null : uri.getLastPathSegment();
    }

    private void releaseClient() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    /**
     * A client is opened for each change and released after the query, so none stays held between
     * notifications.
     */
    private void acquireClient() {
        if ((resolver != null) && (uri != null)) {
            client = resolver.acquireContentProviderClient(uri);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // With no URI the key is null, so the query runs with a null selection and listeners
        // receive null.
        onChange(selfChange, null);
    }

    void addListener(PrefListener listener) {
        if (DebugAssert.checkNull(listener)) {
            return;
        }

        // NOTE: You must hold the strong reference of the listener.
        listeners.add(new WeakReference<>(listener));
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String key = keyFromUri(uri);
        List<WeakReference<PrefListener>> needRemove = new ArrayList<>();

        // Update cache
        Cursor c = null;
        acquireClient();
        if (!DebugAssert.checkNull(client)) {
            if (!DebugAssert.checkNull(this.uri)) {
                try {
                    // The key is used as the selection on this.uri, not on the URI that changed.
                    c = client.query(this.uri, null, key, null, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // On a remote failure c stays null, so the else branch below is what releases
                    // the client.
                    cache.remove(key);
                }
                if (c != null) {
                    try {
                        // If the cursor has no rows, getString throws and the catch drops the key
                        // rather than keeping an old value.
                        c.moveToFirst();
                        String value = c.getString(0);
                        cache.put(key, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cache.remove(key);
                    } finally {
                        releaseClient();
                        c.close();
                    }
                } else {
                    releaseClient();
                }
            }
        }

        // Iterates listeners...
        for (WeakReference<PrefListener> ref : listeners) {
            if (DebugAssert.checkNull(ref))
                continue;

            PrefListener listener = ref.get();
            if (listener != null) {
                listener.onValueChanged(key);
            } else {
                needRemove.add(ref);
            }
        }

        // Removes empty references
        if (needRemove.size() > 0) {
            // Removal waits until after the loop, since removing inside the for-each would throw
            // ConcurrentModificationException.
            listeners.removeAll(needRemove);
        }
    }

    /**
     * Passes a null key to mean any value may have changed; Prefs.init calls this when it
     * re-registers the observer.
     */
    void notifyListeners() {
        List<WeakReference<PrefListener>> needRemove = new ArrayList<>();

        for(final WeakReference<PrefListener> ref : listeners) {
            if (DebugAssert.checkNull(ref))
                continue;

            PrefListener listener = ref.get();
            if (listener == null) {
                needRemove.add(ref);
            } else {
                listener.onValueChanged(null);
            }
        }

        // Removes empty references
        if (needRemove.size() > 0) {
            listeners.removeAll(needRemove);
        }
    }

    void setResolver(ContentResolver resolver) {
        // A resolver is ignored when no URI was given, since acquireClient needs both.
        if (DebugAssert.checkNull(uri))
            return;

        this.resolver = resolver;
    }
}
