/*
 * Declares the GIF service's three GET endpoints as Retrofit calls. Each takes serviceIds as a
 * query map, so the key map from ApiClient.getServiceIds goes out with every request alongside the
 * endpoint's own parameters.
 */
package com.ixdarex.android.core.network;

import com.ixdarex.android.core.response.impl.GifsResponse;
import com.ixdarex.android.core.response.impl.TrendingGifResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The GIF service's requests; serviceIds carries the key and the other per-client parameters.
 */
public interface ApiService {

    /**
     * pos is a page token: passing a previous GifsResponse.getNext() asks for the page after it.
     */
    @GET("search")
    Call<GifsResponse> search(@QueryMap Map<String, String> serviceIds, @Query("q") String query,
            @Query("limit") int limit, @Query("pos") String pos,
            @Query("media_filter") String mediaFilter, @Query("ar_range") String arRange);

    /**
     * Same paging parameters as search, without a query string.
     */
    @GET("trending")
    Call<TrendingGifResponse> getTrending(@QueryMap Map<String, String> serviceIds,
            @Query("limit") int limit, @Query("pos") String pos,
            @Query("media_filter") String mediaFilter, @Query("ar_range") String arRange);

    /**
     * Reports a shared GIF by its id and the query it was found with.
     */
    @GET("registershare")
    Call<RegisterShareResponse> registerShare(@QueryMap Map<String, String> serviceIds,
            @Query("id") int id, @Query("q") String query);
}
