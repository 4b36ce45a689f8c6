package com.ixdarex.android.core.weakref;

import java.lang.ref.WeakReference;

/**
 * Holds its referent weakly, so the holder never keeps a view or context alive.
 */
public class WeakRefObject<T> {

    private final WeakReference<T> weakRef;

    public WeakRefObject(T ref) {
        weakRef = new WeakReference<>(ref);
    }

    public boolean hasRef() {
        return weakRef.get() != null;
    }

    public WeakReference<T> getWeakRef() {
        return weakRef;
    }
}
