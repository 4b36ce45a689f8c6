package com.ixdarex.android.core.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Told once a load into the target has finished, either way.
 */
public interface ContentLoaderTaskListener<T extends ImageView> {

    void success(T target, Drawable drawable);

    void failure(T target, Drawable errorDrawable);
}
