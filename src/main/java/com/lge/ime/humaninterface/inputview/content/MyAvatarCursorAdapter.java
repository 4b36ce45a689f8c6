/*
 * Binds avatar rows from a cursor. The id comes from column 0, the timestamp from column 4 and the
 * image bytes from column 3. The item URI is the id appended to the avatar provider URI, and the
 * file-style name id_time.gif serves as both the item name and the content description. The bytes
 * are loaded into the content image through Glide, and both the image and the cell are tagged so
 * the item can be read back from the view. The byte cache is a static weak map shared by every
 * instance, so clearCache on any adapter empties it for all.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.lge.ime.R;

import java.util.Map;
import java.util.WeakHashMap;

public class MyAvatarCursorAdapter extends ContentCursorAdapter {
    private static final String TAG = "o";

	/**
	 * Static, so shared by every adapter instance. Its keys are held weakly, so entries may
	 * disappear at any time, and a lookup that misses simply reads the blob again.
	 */
	private static final Map<Long, byte[]> bytesCache = new WeakHashMap<>();

	private RequestManager requestManager;

	public MyAvatarCursorAdapter(Context context, BaseContentView callback, Cursor cursor) {
		// autoRequery is false, so the adapter does not requery the cursor by itself when the data
		// changes.
		super(context, R.layout.content_my_avatar_item, cursor, false);

		requestManager = Glide.with(context);
		requestManager.onStart();
	}

	private void bindAvatar(View view, Context context, Cursor cursor) {
		if (cursor == null || view == null)
			return;

		// A failed read gives id 0, which then becomes the URI segment, the cache key and the name
		// prefix.
		long id = readId(cursor);

        long time = readTimestamp(cursor);

        // For example, id 12 and timestamp 345 give "12_345.gif".
        String description = buildFileName(id, time);

		String uri = String.valueOf(id);
        Uri imageUri = Uri.withAppendedPath(AvatarContract.PRODUCTION_URI, uri);

		ImageView contentView = view.findViewById(R.id.content);
		byte[] bytes = null;
		if (contentView != null) {
			// The content image gets the same URI and type tags as the cell, so it can be matched
			// on its own.
			contentView.setTag(R.string.image_id, imageUri);
			contentView.setTag(R.string.image_type, "type_avatar");

			if (bytesCache != null) {
				bytes = bytesCache.get(id);

				// On a cache miss the blob is read and stored. A null blob is stored too, so it is
				// read again on the next bind.
				if (bytes == null) {
					// cursor column 3 holds the avatar image bytes
					bytes = cursor.getBlob(3);
					bytesCache.put(id, bytes);
				}

				if (bytes != null) {
					DrawableImageViewTarget target = new DrawableImageViewTarget(contentView);
					Glide.with(context).load(bytes).into(target);
					contentView.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE, so an item without bytes still keeps its place
					// in the layout.
					contentView.setVisibility(View.INVISIBLE);
				}
			}
		}

		view.setTag(R.string.image_unique_id, id);
		view.setTag(R.string.image_id, imageUri);
		view.setTag(R.string.image_type, "type_avatar");
		// This is null when the cell has no content image, because the bytes are read only in that
		// branch.
		view.setTag(R.string.image_data_src_bytes, bytes);
		view.setTag(R.string.image_name, description);
		// The MIME type is always reported as GIF, whatever the stored bytes contain.
		view.setTag(R.string.image_mimetype, "image/gif");
		view.setContentDescription(description);
	}

    private long readTimestamp(Cursor cursor) {
        try {
            // The timestamp is read as an int; any read error logs the exception type and returns
            // 0.
            return cursor.getInt(4);
        } catch (Exception e) {
            Log.e(TAG, "getTimeStamp() : " + e.getClass().getSimpleName());
            return 0;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // With a null view, a fresh item view is inflated and bound, but it is not returned to the
        // caller.
        View itemView = (view == null ? View.inflate(context, R.layout.content_my_avatar_item, null) : view);
        bindAvatar(itemView, context, cursor);
    }

	@Override
	public void release() {
		// The shared byte cache is cleared before Glide is stopped, and the parent is released
		// last.
		clearCache();

		if (requestManager != null) {
			requestManager.onStop();
			requestManager = null;
		}

		super.release();
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    /**
     * The result is the id, an underscore, the time, and ".gif".
     */
    private String buildFileName(long id, long time) {
        StringBuilder file = new StringBuilder();
        file.append(id);
        file.append("_");
        file.append(time).append(".gif");
        return file.toString();
    }

    private long readId(Cursor cursor) {
		try {
			return cursor.getInt(0);
		} catch (Exception e) {
            Log.e(TAG, "getId() : " + e.getClass().getSimpleName());
            return 0;
        }
	}

	@Override
	public void clearCache() {
		// Clearing here empties the static map for every instance, not just this adapter.
		if(bytesCache != null) {
			bytesCache.clear();
		}
		super.clearCache();
	}
}
