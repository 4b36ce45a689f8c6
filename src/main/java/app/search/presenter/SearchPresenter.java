package app.search.presenter;

import com.ixdarex.android.core.network.RegisterShareResponse;
import com.ixdarex.android.core.presenter.IBasePresenter;
import com.ixdarex.android.core.response.impl.GifsResponse;
import com.ixdarex.android.core.response.impl.TrendingGifResponse;

import app.search.view.SearchView2;
import retrofit2.Call;

public interface SearchPresenter extends IBasePresenter<SearchView2> {

    /**
     * Each call is already enqueued when returned. Callers may cancel it, but a Retrofit call
     * cannot be enqueued a second time.
     */
    Call<GifsResponse> search2(String query, int pos, String locale, boolean append);

    Call<TrendingGifResponse> getTrending2(int pos, String locale, boolean append);

    Call<RegisterShareResponse> registerShare2(int id, String type);

}
