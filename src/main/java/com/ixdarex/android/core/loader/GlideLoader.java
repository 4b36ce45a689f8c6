package com.ixdarex.android.core.loader;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Provides glide helper functions for loading {@link android.widget.ImageView}s
 */
public class GlideLoader {

  private static final String TAG = "GlideLoader";

  /**
   * Provides load logic for GlideTask
   *
   * @param requestBuilder the input {@link RequestBuilder} object
   * @param params the input parameters for building various glide components
   * @param <T> the call site arg -- a type extends {@link ImageView}
   */
  public static <T extends ImageView> void load(final RequestBuilder requestBuilder,
      final GlideTaskParams<T> params) {
    requestBuilder.into((new DrawableImageViewTarget(params.getTarget()) {
      @Override
      public void onLoadFailed(final Drawable errorDrawable) {
        // Re-issues the same request with the same params until the retry count reaches the
        // maximum. Only then is failure reported, once.
        if (params.getCurrentRetry() < params.getMaxRetry()) {
          params.incrementCurrentRetry();
          try {
            load(requestBuilder, params);
          } catch (Exception e) {
            Log.i(TAG, e.toString());
          }
        } else {
          super.onLoadFailed(errorDrawable);
          // The listener hears about failure after the base handling, and only after retries are
          // used up.
          params.getListener().failure(params.getTarget(), errorDrawable);
        }
      }

      @Override
      public void onResourceReady(final Drawable resource,
          final Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
        // The listener is told after the base target has handled the resource.
        params.getListener().success(params.getTarget(), resource);
      }
    }));
  }
}
