package com.ixdarex.android.core.presenter.impl;

import com.ixdarex.android.core.presenter.IBasePresenter;
import com.ixdarex.android.core.view.IBaseView;
import com.ixdarex.android.core.weakref.WeakRefObject;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter holding its view weakly. Request callbacks reach the view only while it is alive.
 */
public class BasePresenter<V extends IBaseView> extends WeakRefObject<V> implements IBasePresenter<V> {

    public BasePresenter(V view) {
        super(view);
    }

    public V getView() {
        return getWeakRef().get();
    }

    /**
     * Hands the body (null for a non-2xx status) or the error to the view, if it still exists.
     */
    public abstract class BaseWeakRefCallback<T> implements Callback<T> {

        private final WeakReference<V> weakRef;

        public BaseWeakRefCallback(WeakReference<V> weakRef) {
            this.weakRef = weakRef;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            V view = weakRef != null ? weakRef.get() : null;
            if (view != null) {
                success(view, response.body());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable throwable) {
            V view = weakRef != null ? weakRef.get() : null;
            if (view != null) {
                failure(view, throwable);
            }
        }

        public abstract void success(V view, T response);

        public abstract void failure(V view, Throwable throwable);
    }
}
