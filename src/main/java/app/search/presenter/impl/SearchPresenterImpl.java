/*
 * Starts GIF search, trending and share-registration requests through ApiClient and routes their
 * outcomes back. Search and trending read the service-id map from the view's context and add
 * strict safesearch. Each then enqueues a weak-reference callback that carries the append flag,
 * and returns the Call. getView() must return a view whenever any method runs, because its context
 * is read before the request is built.
 */
package app.search.presenter.impl;

import android.text.TextUtils;

import com.ixdarex.android.core.network.ApiClient;
import com.ixdarex.android.core.network.RegisterShareResponse;
import com.ixdarex.android.core.presenter.impl.BasePresenter;
import com.ixdarex.android.core.response.impl.GifsResponse;
import com.ixdarex.android.core.response.impl.TrendingGifResponse;

import java.util.Map;

import app.search.presenter.SearchPresenter;
import app.search.view.SearchView2;
import retrofit2.Call;

public class SearchPresenterImpl extends BasePresenter<SearchView2> implements
        SearchPresenter {

    static final String TAG = "d";

    public SearchPresenterImpl(SearchView2 rootView) {
        super(rootView);
    }

    @Override
    public Call<GifsResponse> search(String query, int limit, String pos, boolean append) {
        // A null or empty query is normalised to "", so the API always receives a non-null query
        // string.
        if (TextUtils.isEmpty(query)) {
            query = "";
        }
        Map<String, String> serviceIds = ApiClient.getServiceIds(getView().getContext());
        serviceIds.put("safesearch", "strict");
        Call<GifsResponse> call = ApiClient.getInstance(getView().getContext())
                .search(serviceIds, query, limit, pos, "minimal", "all");
        call.enqueue(new GifsCallback(this, getWeakRef(), append));
        return call;
    }

    @Override
    public Call<TrendingGifResponse> getTrending(int limit, String pos, boolean append) {
        Map<String, String> serviceIds = ApiClient.getServiceIds(getView().getContext());
        serviceIds.put("safesearch", "strict");
        Call<TrendingGifResponse> call = ApiClient.getInstance(getView().getContext())
                .getTrending(serviceIds, limit, pos, "minimal", "all");
        call.enqueue(new TrendingCallback(this, getWeakRef(), append));
        return call;
    }

    @Override
    public Call<RegisterShareResponse> registerShare(int id, String query) {
        final Map<String, String> serviceIds = ApiClient.getServiceIds(getView().getContext());
        final Call<RegisterShareResponse> call = ApiClient.getInstance(getView().getContext())
                .registerShare(serviceIds, id, query);
        // Share outcomes go only to ShareCallback, which logs problems and never updates the view.
        call.enqueue(new ShareCallback(this));
        return call;
    }

}
