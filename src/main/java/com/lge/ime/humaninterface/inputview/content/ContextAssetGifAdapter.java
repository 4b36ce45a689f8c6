/*
 * Does the same binding as the other asset GIF adapter. It resolves the row's data string into a
 * URI, loads it with Glide straight into the content ImageView, and tags the cell with the row's
 * id, URI, fixed type marker, name, data and MIME type. The Glide request manager is started in
 * the constructor and stopped and cleared in release; after that, loads are skipped.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lge.ime.R;

public class ContextAssetGifAdapter extends MyEmojiAdapter {
	private Context context2;
	private RequestManager requestManager;

	public ContextAssetGifAdapter(Context context, BaseContentView emojiCallback, Cursor cursor) {
		super(context, emojiCallback, cursor);
		context2 = context ;
		requestManager = Glide.with(context2);
		requestManager.onStart();
	}

	@Override
	protected void bindItem(View view, Context context, Cursor cursor) {

		if (cursor == null || callback == null || view == null)
			return;

		long id = getId(cursor);
		String keyword = getName(cursor);
		String contentType = getMimeType(cursor);
		String data = getData(cursor);
		// The row id is not used to resolve the URI; -1 is passed with the data string.
		Uri uri = callback.resolveUri(-1L, data);

		ImageView contentView = view.findViewById(R.id.content);

		// Loads directly into the ImageView instead of building a separate drawable target.
		if (contentView != null && uri != null && requestManager != null)
			requestManager.load(uri).into(contentView);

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
		// The cache is cleared before Glide is stopped, and the parent is released last.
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
