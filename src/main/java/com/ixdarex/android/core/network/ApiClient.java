package com.ixdarex.android.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lge.ime.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The GIF service client. Its base URL and key are settings: the system properties
 * gif.search.api.url / gif.search.api.key, else the string resources gif_search_api_url /
 * gif_search_api_key. Responses are delivered on the main thread, as Retrofit does on Android.
 */
public class ApiClient {

    private static ApiService service;
    private static String serviceUrl;

    public static synchronized ApiService getInstance(Context context) {
        String url = setting(context, "gif.search.api.url", R.string.gif_search_api_url);
        if (!url.endsWith("/")) {
            url += "/";
        }
        if (service == null || !url.equals(serviceUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
                    .build()
                    .create(ApiService.class);
            serviceUrl = url;
        }
        return service;
    }

    /**
     * A new, mutable map on each call, so callers may add their own parameters.
     */
    public static Map<String, String> getServiceIds(Context context) {
        Map<String, String> serviceIds = new HashMap<>();
        serviceIds.put("key", setting(context, "gif.search.api.key", R.string.gif_search_api_key));
        return serviceIds;
    }

    private static String setting(Context context, String property, int resId) {
        String value = System.getProperty(property);
        return value != null ? value : context.getString(resId);
    }
}
