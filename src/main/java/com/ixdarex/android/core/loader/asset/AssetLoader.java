package com.ixdarex.android.core.loader.asset;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.ixdarex.android.core.util.AbstractWeakReferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class AssetLoader {

  /**
   * Loads from assets folder
   *
   * @param view the target {@link ImageView} to bind the resource
   * @param path the file path
   * @param <CTX> the call site context argument
   */
  public static <CTX extends Context> void loadAsset(final CTX context,
      final ImageView view, final String path) {
    // The caller holds a strong reference for the duration of this call.
    loadAsset(new WeakReference<CTX>(context), view, path);
  }

  /**
   * Loads from assets folder
   *
   * @param contextWeakReference the context for path queries
   * @param view the target {@link ImageView} to bind the resource
   * @param path the file path
   * @param <CTX> the call site context argument
   */
  public static <CTX extends Context> void loadAsset(
      final WeakReference<CTX> contextWeakReference, final ImageView view,
      final String path) {

    // Returns silently when the context has been collected.
    if (!AbstractWeakReferenceUtils.isAlive(contextWeakReference)) {
      return;
    }

    // The whole asset is read into memory. A null result means it could not be read, and nothing
    // is loaded.
    final byte[] bytes = toByteArray(contextWeakReference.get(), path);
    if (bytes == null) {
      return;
    }

    final RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

    final RequestBuilder<GifDrawable> requestBuilder = Glide
        .with(contextWeakReference.get())
        .asGif();
    requestBuilder.load(bytes);
    requestBuilder.apply(requestOptions);
    requestBuilder.into(view);
  }

  /**
   * Converts given asset to as byte[]
   *
   * @param context the context for path queries
   * @param path the file path
   * @return the byte array
   */
  public static byte[] toByteArray(final Context context, final String path) {
    // Stays null if open or read throws IOException, so partial data is never returned.
    byte[] bytes = null;

    try {
      final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      final InputStream inputStream = context.getAssets().open(path);

      int l;
      // Reads in 64 KiB chunks until read() returns -1 at end of stream.
      final byte[] buf = new byte[65536];
      while ((l = inputStream.read(buf)) != -1) {
        byteArrayOutputStream.write(buf, 0, l);
      }

      bytes = byteArrayOutputStream.toByteArray();

      byteArrayOutputStream.close();
      inputStream.close();
    } catch (IOException ignored) {
    }

    return bytes;
  }
}
