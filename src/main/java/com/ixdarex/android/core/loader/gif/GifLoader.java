package com.ixdarex.android.core.loader.gif;

import android.content.Context;
import android.widget.ImageView;

import b.a.a.f.e_2;
import b.a.a.k;

import com.bumptech.glide.load.b.q;
import com.bumptech.glide.load.d.e.c_2;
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

    final e_2 requestOptions = new e_2().a(q.a);

    final Image media = params.getMedia();
    // With media present, the request is sized to the media's width and height; otherwise the
    // default options are used.
    final e_2 overrideRequestOptions = null != media
        ? requestOptions.a(media.getWidth(), media.getHeight())
        : requestOptions;

    final k<c_2> requestBuilder = b.a.a.c_2
        .b(contextWeakReference.get())
        .c();
    requestBuilder.a(params.getPath());
    requestBuilder.a(overrideRequestOptions);

    // The thumbnail multiplier is applied only for thumbnail requests.
    if (params.isThumbnail()) {
      requestBuilder.a(params.getThumbnailMultiplier());
    }

    // GlideLoader.load handles the retry counting and the listener callbacks.
    load(requestBuilder, params);
  }
}
