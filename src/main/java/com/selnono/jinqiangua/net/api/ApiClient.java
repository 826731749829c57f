package com.selnono.jinqiangua.net.api;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.a.a.e_2;
import com.selnono.jinqiangua.UApplication;
import com.selnono.jinqiangua.util.Logger;
import com.selnono.jinqiangua.net.CommonParams;
import com.selnono.jinqiangua.net.crypto.RequestSigner;
import com.selnono.jinqiangua.net.crypto.ResponseDecryptor;
import com.selnono.jinqiangua.net.crypto.SessionKey;
import com.selnono.jinqiangua.net.gzip.GzipRequestInterceptor;
import com.selnono.jinqiangua.net.model.ServerResponse;
import com.selnono.jinqiangua.net.model.request.BaseRequest;
import com.selnono.jinqiangua.net.model.response.BaseResponse;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    private ApiService apiService;
    private ApiService gzipApiService;

    private ApiClient() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okBuilder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = okBuilder.build();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        String env = "release";
        loggingInterceptor.setLevel("debug".equals(env) ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);
        client = client.newBuilder().addInterceptor(loggingInterceptor).build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(e.b.a.a_2.a())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("http://test.server.example/appserver/")
                .build();
        apiService = retrofit.create(ApiService.class);

        GzipRequestInterceptor gzipRequestInterceptor = new GzipRequestInterceptor();
        client = client.newBuilder().addInterceptor(gzipRequestInterceptor).build();
        retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(e.b.a.a_2.a())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("http://test.server.example/appserver/")
                .build();

        gzipApiService = retrofit.create(ApiService.class);
    }

    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 普通请求
    public <T> Observable<BaseResponse<T>> request(String path, BaseRequest data, Class<T> clazz) {
        return doRequest(apiService, path, data, clazz);
    }

    // 使用压缩上传请求
    public <T> Observable<BaseResponse<T>> requestGzip(String path, BaseRequest data, Class<T> clazz) {
        return doRequest(gzipApiService, path, data, clazz);
    }

    public <T> Observable<BaseResponse<T>> doRequest(ApiService apiService, String path, BaseRequest data, final Class<T> clazz) {
        e_2 params = buildParams(data);
        e_2 encodedParams = encodeParams(params);
        final SessionKey accessKey = RequestSigner.createKey();
        String payload = "";
        try {
            payload = RequestSigner.sign(encodedParams.a(), accessKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.log("request: " + params);
        e_2 body = new e_2();
        body.a("payload", payload);
        body.a("ver_sdk", "1.0");
        return apiService.postToPath(path, body).map(new Function<ServerResponse, BaseResponse<T>>() {
            @Override
            public BaseResponse<T> apply(@NonNull ServerResponse serverResponse) throws Exception {
                if (serverResponse == null) {
                    return null;
                }
                BaseResponse<T> response = new BaseResponse<>();
                response.code = serverResponse.retCode;
                response.msg = serverResponse.retMsg;
                response.serverTime = serverResponse.serverTime;
                Logger.log(((clazz != null) ? clazz.getSimpleName() : "") + " : \ncode: " + response.code + "\ntime: " + response.serverTime + "\nmsg: " + response.msg );
                if (serverResponse.isSuccess() && serverResponse.data != null) {
                    String decrypted = ResponseDecryptor.decrypt(serverResponse.data, accessKey);
                    Logger.log("data: " + decrypted);
                    if (decrypted != null && clazz != null) {
                        response.data = com.a.a.a_2.a(decrypted, clazz);
                    }
                }
                return response;
            }
        });
    }

    private e_2 buildParams(BaseRequest data) {
        e_2 params;
        if (data != null) {
            params = com.a.a.a_2.b(com.a.a.a_2.a(data));
        } else {
            params = new e_2();
        }
        CommonParams commonParams = CommonParams.getInstance(UApplication.getInstance());
        params.putAll(commonParams.getParams());
        return params;
    }

    private e_2 encodeParams(e_2 srcParams) {
        e_2 encoded = new e_2();
        for (Map.Entry<String, Object> srcEntry : srcParams.entrySet()) {
            Object srcValue = srcEntry.getValue();
            if (srcValue instanceof e_2) {
                encoded.a(srcEntry.getKey(), encodeParams((e_2) srcValue));
            } else if (srcValue instanceof String) {
                encoded.a(srcEntry.getKey(), URLEncoder.encode((String) srcValue));
            } else {
                encoded.a(srcEntry.getKey(), srcEntry.getValue());
            }
        }
        return encoded;
    }

    public ApiService getApiService() {
        return apiService;
    }

    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

}
