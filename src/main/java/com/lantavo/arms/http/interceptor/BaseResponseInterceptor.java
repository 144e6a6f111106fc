package com.lantavo.arms.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lets a subclass look at each reply and its body text; a reply it finds expired is replaced by
 * what onResponseExpired returns.
 */
public abstract class BaseResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        String text = body != null ? body.string() : "";
        response = response.newBuilder()
                .body(ResponseBody.create(text, body != null ? body.contentType() : null)).build();
        if (isResponseExpired(response, text)) {
            Response renewed = onResponseExpired(chain, text);
            if (renewed != null) {
                return renewed;
            }
        }
        return response;
    }

    public abstract boolean isResponseExpired(Response response, String body);

    public abstract Response onResponseExpired(Interceptor.Chain chain, String body);
}
