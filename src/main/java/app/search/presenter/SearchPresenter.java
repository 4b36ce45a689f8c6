/*
 * Presenter contract bound to a SearchView2, with search, trending and share-registration
 * requests. Each method returns its Retrofit Call, so a caller can keep it and cancel it. In this
 * code the implementation enqueues the request before returning it.
 */
package app.search.presenter;

import com.ixdarex.android.core.network.RegisterShareResponse;
import com.ixdarex.android.core.presenter.IBasePresenter;
import com.ixdarex.android.core.response.impl.GifsResponse;
import com.ixdarex.android.core.response.impl.TrendingGifResponse;

import app.search.view.SearchView2;
import retrofit2.Call;

public interface SearchPresenter extends IBasePresenter<SearchView2> {

    Call<GifsResponse> search(String query, int limit, String pos, boolean append);

    Call<TrendingGifResponse> getTrending(int limit, String pos, boolean append);

    Call<RegisterShareResponse> registerShare(int id, String query);

}
