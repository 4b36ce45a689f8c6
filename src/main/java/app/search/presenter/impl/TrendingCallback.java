/*
 * Trending counterpart of the search callback, reaching the view through a weak reference. A
 * TrendingGifResponse goes to showGifs, which takes a GifsResponse. A null body or any failure
 * shows the empty state, using the append flag given at construction.
 */
package app.search.presenter.impl;

import com.ixdarex.android.core.presenter.impl.BasePresenter;
import com.ixdarex.android.core.response.impl.TrendingGifResponse;

import java.lang.ref.WeakReference;

import app.search.view.SearchView2;

class TrendingCallback extends BasePresenter<SearchView2>.BaseWeakRefCallback<TrendingGifResponse> {

    final boolean append;

    TrendingCallback(SearchPresenterImpl presenter, WeakReference weakRef, boolean append) {
        // Binds this inner-class callback to the given presenter as its enclosing instance.
        presenter.super(weakRef);
        this.append = append;
    }

    @Override
    public void success(SearchView2 view, TrendingGifResponse response) {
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
