/*
 * Application interceptor that replaces each response body with a ProgressResponseBody, so
 * progress is reported as the caller reads the body. Only bytes actually consumed are counted, and
 * headers pass through unchanged.
 */
package com.selnono.jinqiangua.net.download;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

/**
 * {@link Interceptor} 拦截器可以进行网络请求的过滤修改,
 * 我们这里只处理了请求返回部分的Response, 对其修改其ResponseBody的部分
 */
public class ProgressInterceptor implements Interceptor {

    private ProgressListener listener;

    public ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                       .body(new ProgressResponseBody(response.body(), listener))
                       .build();
    }
}
