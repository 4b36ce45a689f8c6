/*
 * Logs a warning when registering a share fails, and does not change any view state.
 */
package app.search.presenter.impl;

import android.util.Log;

import com.ixdarex.android.core.network.RegisterShareResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ShareCallback implements Callback<RegisterShareResponse> {

    final SearchPresenterImpl presenter;

    ShareCallback(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(Call<RegisterShareResponse> call, Throwable throwable) {
        Log.w(SearchPresenterImpl.TAG, "response - fail");
    }

    @Override
    public void onResponse(Call<RegisterShareResponse> call,
                           Response<RegisterShareResponse> response) {
        RegisterShareResponse body = response.body();
        // Retrofit gives a null body for unsuccessful HTTP responses. That case and a body
        // reporting no success share one warning, which differs from the network-failure message.
        if (body == null || !body.success()) {
            Log.w(SearchPresenterImpl.TAG, "response - false");
        }
    }

}
