package com.elrolix.share.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sits on every Retrofit call (ApiFactory). Device and auth travel as multipart parts, so it
 * passes each request on as it is.
 */
public class ApiInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
