/*
 * Lazily builds one shared Retrofit client and ApiService proxy. getApi creates the proxy on first
 * use through createRetrofit, which takes the base URL from the Remote Config "host" value. That
 * value must therefore be activated before the first call, and later changes to it are not picked
 * up.
 */
package com.elrolix.share.api;

import android.os.Build;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {
    private static ApiService api;
    private static Retrofit retrofit;

    public static String baseUrl(boolean secure) {
        String host = FirebaseRemoteConfig.getInstance().getString("host");
        boolean lollipop = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        String protocol = secure || lollipop ? "https://" : "http://";
        return protocol + host + "/";
    }

    /**
     * Get the {@link #api}
     *
     * @return the api.
     */
    public static ApiService getApi() {
        if (api == null) {
            api = createRetrofit().create(ApiService.class);
        }
        return api;
    }

    /**
     * Creates retrofit
     *
     * @return the retrofit instance.
     */
    private synchronized static Retrofit createRetrofit() {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new ApiInterceptor())
                    .readTimeout(0, TimeUnit.SECONDS)
                    .connectTimeout(0, TimeUnit.SECONDS)
                    .writeTimeout(0, TimeUnit.SECONDS)
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .build();
            String baseUrl = baseUrl(false);
            if (baseUrl.isEmpty() || !baseUrl.contains(".")) {
                baseUrl = "http://fallback-host.example/";
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        return retrofit;
    }
}
