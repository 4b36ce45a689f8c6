package com.ixdarex.android.core.util;

import java.lang.ref.WeakReference;

public abstract class AbstractWeakReferenceUtils {

    /**
     * True when the reference is there and its referent has not been collected.
     */
    public static boolean isAlive(WeakReference<?> weakReference) {
        return weakReference != null && weakReference.get() != null;
    }
}
