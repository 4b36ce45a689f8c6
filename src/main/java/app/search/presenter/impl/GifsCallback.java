/*
 * Delivers search results to a SearchView2 that it reaches through the weak reference given at
 * construction. A null body and a failed request both show the empty state. The append flag is
 * passed on unchanged in every case.
 */
package app.search.presenter.impl;

import com.ixdarex.android.core.presenter.impl.BasePresenter;
import com.ixdarex.android.core.response.impl.GifsResponse;

import java.lang.ref.WeakReference;

import app.search.view.SearchView2;

class GifsCallback extends BasePresenter<SearchView2>.BaseWeakRefCallback<GifsResponse> {

    final boolean append;

    GifsCallback(SearchPresenterImpl presenter, WeakReference weakRef, boolean append) {
        // The qualified super call is required because BaseWeakRefCallback is an inner class of
        // BasePresenter, so it must be bound to an enclosing presenter instance.
        presenter.super(weakRef);
        this.append = append;
    }

    @Override
    public void success(SearchView2 view, GifsResponse response) {
        if (response == null) {
            view.showEmptyState(append);
        } else {
            view.showGifs(response, append);
        }
    }

    @Override
    public void failure(SearchView2 view, Throwable throwable) {
        view.showEmptyState(append);
    }

}
