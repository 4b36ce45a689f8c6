/*
 * Binds each cursor row to a grid cell by loading the image URI that the callback resolves from
 * the row's data string into the cell's content image through Glide. It also tags the cell with
 * the row's id, URI, a fixed type marker, name, data and MIME type, so that code that later gets
 * the view can read the item back from it. A Glide request manager is started in the constructor
 * and stopped and cleared in release, after which bindItem no longer loads images.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.lge.ime.R;

public class AssetGifAdapter extends MyEmojiAdapter {

    private RequestManager requestManager;

    public AssetGifAdapter(Context c, BaseContentView callback, Cursor cursor) {
        super(c, callback, cursor);
        requestManager = Glide.with(c);
        requestManager.onStart();

    }

    @Override
    protected void bindItem(View view, Context context, Cursor cursor) {
        if (cursor == null || this.callback == null || view == null)
            return;

        long id = getId(cursor);
        String keyword = getName(cursor);
        String contentType = getMimeType(cursor);
        String data = getData(cursor);

        // The callback gets -1 in place of the row id, so only the data string goes into resolving
        // the URI.
        Uri uri = callback.resolveUri(-1L, data);

        ImageView contentView = view.findViewById(R.id.content);

        // The target is built even when the content view is missing; only the load itself is
        // guarded.
        DrawableImageViewTarget target = new DrawableImageViewTarget(contentView);
        if (contentView != null && uri != null && requestManager != null)
            requestManager.load(uri).into(target);

        // Tags are keyed by string resource ids, and each value type must match what readers of
        // the same key cast to (for example, a long for the unique id and a Uri for the image id).
        view.setTag(R.string.image_unique_id, id);
        view.setTag(R.string.image_id, uri);
        view.setTag(R.string.image_type, "asset_gif_type");
        view.setTag(R.string.image_name, keyword);
        view.setTag(R.string.image_data, data);
        view.setTag(R.string.image_mimetype, contentType);

        view.setContentDescription(keyword);
    }

    @Override
    public void release() {
        // The cache is cleared and the request manager is stopped before the parent releases its
        // own state.
        clearCache();

        if (requestManager != null) {
            requestManager.onStop();
            requestManager = null;
        }

        super.release();
    }

    @Override
    public void clearCache() {
        super.clearCache();
    }
}
