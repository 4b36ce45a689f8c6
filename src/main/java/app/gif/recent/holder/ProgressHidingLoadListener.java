/*
 * Hides the holder's progress spinner when the GIF load ends, whether it succeeded or failed. The
 * view, image and drawable arguments are not used.
 */
package app.gif.recent.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ixdarex.android.core.loader.WeakRefContentLoaderTaskListener;

import java.lang.ref.WeakReference;

class ProgressHidingLoadListener extends WeakRefContentLoaderTaskListener {
    final GifItemViewHolder owner;

    ProgressHidingLoadListener(GifItemViewHolder owner,
                               WeakReference weakRef) {
        super(weakRef);
        this.owner = owner;
    }

    @Override
    public void failure(Object searchView, ImageView imageView, Drawable drawable) {
        owner.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void success(Object searchView, ImageView imageView, Drawable drawable) {
        owner.progressBar.setVisibility(View.GONE);
    }
}
