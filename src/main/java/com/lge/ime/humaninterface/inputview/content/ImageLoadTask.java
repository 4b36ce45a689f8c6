/*
 * Loads one image from a content URI on a background thread, downsampled so its larger side lands
 * at or below 320 pixels. When the URI qualifies, the bitmap is stored in a cache keyed by the
 * URI's numeric id. Back on the main thread, the bitmap goes into the ImageView only if the view's
 * image_id tag still equals this URI, so a view that was reused for another item keeps that item's
 * image; any rotation in the image_orientation tag is applied too. The file is opened twice: once
 * to read only the bounds and pick a sample size, then again to decode.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lge.ime.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoadTask extends AsyncTask<Uri, Void, Bitmap> {

    private BitmapCacheManager cache;
    private Context context;
    private ImageView imageView;
    private Uri uri;
    private ContentItemHolder item;
	/**
	 * URIs whose last path segment contains this text are never put in the cache.
	 */
	private String extension = ".png";

	public ImageLoadTask(Context context, BitmapCacheManager cache, ImageView imageView, ContentItemHolder item) {
        this.context = context;
        this.cache = cache;
        this.imageView = imageView;
        this.item = item;
    }

    private Bitmap loadBitmap(ContentResolver cr, Uri uri) {
        return decodeBitmap(cr, uri);
    }

    @Override
    protected Bitmap doInBackground(Uri... params) {
        // Only the first parameter is used. It is kept in a field so that isCacheable and
        // onPostExecute can read it.
        uri = params[0];
        Bitmap bitmap = loadBitmap(context.getContentResolver(), uri);

        if (bitmap != null && isCacheable() && cache != null) {
            // parseId uses the last path segment as a long key, so a cacheable URI must end in a
            // numeric id.
            cache.put(ContentUris.parseId(uri), bitmap);
        }

        return bitmap;
    }

	/**
	 * Returns true only for a non-empty last path segment that does not contain ".png"; a null URI
	 * or empty segment returns false.
	 */
	private boolean isCacheable() {
		if (uri != null) {
			String path = uri.getLastPathSegment();
			if (TextUtils.isEmpty(path)) {
				return false;
			}
			return !path.contains(extension);
		}
		return false;
	}

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            // The view's image_id tag may have been changed to another item while the load ran; in
            // that case the bitmap is dropped.
            if (uri.equals(imageView.getTag(R.string.image_id))) {
                imageView.setImageBitmap(bitmap);

                Integer orientation = (Integer)imageView.getTag(R.string.image_orientation);
                if (orientation != null) {
                    imageView.setRotation(orientation);
                }
            }
            // The view is made visible for any non-null bitmap, even when the bitmap was not set.
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private Bitmap decodeBitmap(ContentResolver cr, Uri uri) {
        InputStream is = null;
        Bitmap bitmap = null;

        try {
            is = cr.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The stream opened above is used only for the real decode; calculateSampleSize opens
            // its own stream, because a decoded stream cannot be read a second time.
            options.inSampleSize = calculateSampleSize(cr, uri, 320);
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * The bounds probe uses inSampleSize 8, so the reported size is about one eighth of the real
     * size; multiplying by 8 estimates the full dimensions. If both estimated sides are at most
     * requiredSize, the method returns 1.
     */
    private int calculateSampleSize(ContentResolver cr, Uri uri, int requiredSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        options.inJustDecodeBounds = true;
        InputStream is = null;

        try {
            is = cr.openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // These multiplications undo the eighth-scale probe; for example, a reported 300x200
        // becomes an estimate of 2400x1600.
        int h = options.outHeight * 8;
        int w = options.outWidth * 8;

        if (h > requiredSize || w > requiredSize) {
            int sampleSize;
            // The larger side decides the ratio, and integer division truncates; for example, 2400
            // / 320 = 7.
            if (h > w) {
                sampleSize = h / requiredSize;
            } else {
                sampleSize = w / requiredSize;
            }
            // Rounds sampleSize + 1 up to a power of two. For 7 this gives log2(8) = 3, so 8, and
            // 2400x1600 decodes to 300x200. For a 640x640 image the ratio is 2, log2(3) rounds up
            // to 2, so the result is 4 and the image decodes to 160x160.
            return (int)Math.pow(2, Math.ceil(Math.log(sampleSize + 1) / Math.log(2)));
        }

        return 1;
    }
}
