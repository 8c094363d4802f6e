package com.elrolix.share.api;

import android.os.Build;

import com.google.firebase.remoteconfig.g_2;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import l.x;
import l.y;

import p.s_2;

public class ApiFactory {
    private static ApiService api;
    private static s_2 retrofit;

    public static String baseUrl(boolean secure) {
        String baseUrl = g_2.g().i("host");
        boolean lollipop = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        String protocol = secure || lollipop ? "https://" : "http://";
        return protocol + baseUrl + "/";
    }

    /**
     * Get the {@link #api}
     *
     * @return the api.
     */
    public static ApiService getApi() {
        if (api == null) {
            api = createRetrofit().b(ApiService.class);
        }
        return api;
    }

    /**
     * Creates retrofit
     *
     * @return the retrofit instance.
     */
    private synchronized static s_2 createRetrofit() {
        if (retrofit == null) {
            x okHttpClient = new x.b_2()
                    .a(new ApiInterceptor())
                    .g(0, TimeUnit.SECONDS)
                    .e(0, TimeUnit.SECONDS)
                    .h(0, TimeUnit.SECONDS)
                    .f(Collections.singletonList(y.HTTP_1_1))
                    .c();
            String baseUrl = baseUrl(false);
            if (baseUrl.isEmpty() || !baseUrl.contains(".")) {
                baseUrl = "http://fallback-host.example/";
            }
            retrofit = new s_2.b_2()
                    .b(baseUrl)
                    .a(p.x.a.a.f())
                    .f(okHttpClient)
                    .d();
        }

        return retrofit;
    }
}
