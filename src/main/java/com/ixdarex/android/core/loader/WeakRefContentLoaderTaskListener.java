/*
 * Adapts a load listener so that the outcome reaches a subclass along with a context held only
 * weakly. success and failure each check the reference and call the matching abstract overload
 * only while the context still exists.
 */
package com.ixdarex.android.core.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixdarex.android.core.util.AbstractWeakReferenceUtils;

import java.lang.ref.WeakReference;

/**
 * Passes the outcome on with the weakly held context, and drops it once that context is gone.
 */
public abstract class WeakRefContentLoaderTaskListener<CTX, T extends ImageView>
        implements ContentLoaderTaskListener<T> {

    private final WeakReference<CTX> weakRef;

    public WeakRefContentLoaderTaskListener(WeakReference<CTX> weakRef) {
        this.weakRef = weakRef;
    }

    @Override
    public void success(T target, Drawable drawable) {
        if (AbstractWeakReferenceUtils.isAlive(weakRef)) {
            // The referent is read once into a local and checked again, because it can be cleared
            // between isAlive and get.
            CTX ctx = weakRef.get();
            if (ctx != null) {
                success(ctx, target, drawable);
            }
        }
    }

    @Override
    public void failure(T target, Drawable errorDrawable) {
        if (AbstractWeakReferenceUtils.isAlive(weakRef)) {
            CTX ctx = weakRef.get();
            if (ctx != null) {
                failure(ctx, target, errorDrawable);
            }
        }
    }

    public abstract void success(CTX ctx, T target, Drawable drawable);

    public abstract void failure(CTX ctx, T target, Drawable errorDrawable);
}
