package com.ixdarex.android.core.loader.gif;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.ixdarex.android.core.loader.GlideLoader;
import com.ixdarex.android.core.loader.GlideTaskParams;
import com.ixdarex.android.core.model.impl.Image;
import com.ixdarex.android.core.util.AbstractWeakReferenceUtils;

import java.lang.ref.WeakReference;

/**
 * Provides {@link android.widget.ImageView} loading functionalities
 */
public abstract class GifLoader extends GlideLoader {

  /**
   * Loads a GIF media from url
   *
   * @param context the context for query availability and create glide components
   * @param params the input parameters for building various glide components
   * @param <CTX> the call site arg -- a type extends {@link Context}
   * @param <T> the call site arg -- a type extends {@link ImageView}
   */
  public static <CTX extends Context, T extends ImageView> void loadGif(
      final CTX context,
      final GlideTaskParams<T> params) {

    // The caller holds a strong reference for the duration of this call.
    loadGif(new WeakReference<CTX>(context), params);
  }

  /**
   * Loads a GIF media from url
   *
   * @param contextWeakReference the context for query availability and create glide components
   * @param params the input parameters for building various glide components
   * @param <CTX> the call site arg -- a type extends {@link Context}
   * @param <T> the call site arg -- a type extends {@link ImageView}
   */
  public static <CTX extends Context, T extends ImageView> void loadGif(
      final WeakReference<CTX> contextWeakReference,
      final GlideTaskParams<T> params) {

    // Returns without notifying the listener when the context has been collected.
    if (!AbstractWeakReferenceUtils.isAlive(contextWeakReference)) {
      return;
    }

    final RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

    final Image media = params.getMedia();
    // With media present, the request is sized to the media's width and height; otherwise the
    // default options are used.
    final RequestOptions overrideRequestOptions = null != media
        ? requestOptions.override(media.getWidth(), media.getHeight())
        : requestOptions;

    final RequestBuilder<GifDrawable> requestBuilder = Glide
        .with(contextWeakReference.get())
        .asGif();
    requestBuilder.load(params.getPath());
    requestBuilder.apply(overrideRequestOptions);

    // The thumbnail multiplier is applied only for thumbnail requests.
    if (params.isThumbnail()) {
      requestBuilder.thumbnail(params.getThumbnailMultiplier());
    }

    // GlideLoader.load handles the retry counting and the listener callbacks.
    load(requestBuilder, params);
  }
}
