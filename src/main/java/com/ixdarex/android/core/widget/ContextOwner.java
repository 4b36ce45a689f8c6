package com.ixdarex.android.core.widget;

import android.content.Context;

import com.ixdarex.android.core.view.IBaseView;

import java.lang.ref.WeakReference;

/**
 * The Context behind a weakly held owner: the owner itself, or the context of a view.
 */
public final class ContextOwner {

    public static Context getContext(WeakReference<?> weakRef) {
        Object owner = weakRef != null ? weakRef.get() : null;
        if (owner instanceof Context) {
            return (Context) owner;
        }
        return owner instanceof IBaseView ? ((IBaseView) owner).getContext() : null;
    }
}
