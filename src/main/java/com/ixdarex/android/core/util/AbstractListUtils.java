/*
 * Null-safe emptiness check: a null collection counts as empty.
 */
package com.ixdarex.android.core.util;

import java.util.Collection;

public abstract class AbstractListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
