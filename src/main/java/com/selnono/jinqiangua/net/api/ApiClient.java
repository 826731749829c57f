/*
 * Builds signed, encrypted JSON POST requests and turns the server's reply into a typed
 * BaseResponse. A single lazily created instance holds two Retrofit services on the same base URL:
 * one plain, and one whose client gzips the request body. Each call merges the request object with
 * the shared common parameters, URL-encodes the string values, signs the result with a fresh
 * SessionKey and posts it as the payload field. The same key later decrypts the response data,
 * which is then parsed into the caller's class.
 */
package com.selnono.jinqiangua.net.api;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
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

    // The server; the system property jinqiangua.server points the app at another one.
    private static final String BASE_URL = System.getProperty("jinqiangua.server", "http://test.server.example/appserver/");

    /**
     * Plain service: its client carries only the timeouts and the logging interceptor.
     */
    private ApiService apiService;
    /**
     * Same as apiService, but its client also compresses request bodies; it is built from the
     * first client, so it keeps the timeouts and logging.
     */
    private ApiService gzipApiService;

    private ApiClient() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okBuilder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = okBuilder.build();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        String env = "release";
        // With env fixed to "release", this always picks BASIC, which logs request and response
        // lines but no bodies.
        loggingInterceptor.setLevel("debug".equals(env) ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);
        client = client.newBuilder().addInterceptor(loggingInterceptor).build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        apiService = retrofit.create(ApiService.class);

        // The gzip interceptor is added after logging, so the logging interceptor sees each
        // request before it is compressed.
        GzipRequestInterceptor gzipRequestInterceptor = new GzipRequestInterceptor();
        client = client.newBuilder().addInterceptor(gzipRequestInterceptor).build();
        retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        gzipApiService = retrofit.create(ApiService.class);
    }

    /**
     * SingletonHolder defers building both clients until the first call and relies on JVM class
     * initialisation to make that thread-safe.
     */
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

    /**
     * Both request and requestGzip funnel through here, and only the service differs. Params, key
     * and payload are built eagerly when this is called, but nothing is sent until the returned
     * Observable is subscribed.
     */
    public <T> Observable<BaseResponse<T>> doRequest(ApiService apiService, String path, BaseRequest data, final Class<T> clazz) {
        JSONObject params = buildParams(data);
        JSONObject encodedParams = encodeParams(params);
        // A new key is made for every call and captured by the map below, so the response is
        // decrypted with the key that signed this request.
        final SessionKey accessKey = RequestSigner.createKey();
        String payload = "";
        // A signing failure is only printed; the body is still posted, with payload keeping its
        // initial value.
        try {
            payload = RequestSigner.sign(encodedParams.toJSONString(), accessKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Logs the merged parameters as they were before URL encoding and signing.
        Logger.log("request: " + params);
        JSONObject body = new JSONObject();
        body.put("payload", payload);
        body.put("ver_sdk", "1.0");
        return apiService.postToPath(path, body).map(new Function<ServerResponse, BaseResponse<T>>() {
            @Override
            public BaseResponse<T> apply(@NonNull ServerResponse serverResponse) throws Exception {
                if (serverResponse == null) {
                    return null;
                }
                BaseResponse<T> response = new BaseResponse<>();
                // Code, msg and serverTime are copied for every reply, so handlers such as
                // TokenExpiredHandler can check the code even when the call did not succeed.
                response.code = serverResponse.retCode;
                response.msg = serverResponse.retMsg;
                response.serverTime = serverResponse.serverTime;
                Logger.log(((clazz != null) ? clazz.getSimpleName() : "") + " : \ncode: " + response.code + "\ntime: " + response.serverTime + "\nmsg: " + response.msg );
                // Data is decrypted only on success with a non-null data field; otherwise
                // response.data keeps its default. A null clazz also leaves data unset.
                if (serverResponse.isSuccess() && serverResponse.data != null) {
                    String decrypted = ResponseDecryptor.decrypt(serverResponse.data, accessKey);
                    Logger.log("data: " + decrypted);
                    if (decrypted != null && clazz != null) {
                        response.data = JSON.parseObject(decrypted, clazz);
                    }
                }
                return response;
            }
        });
    }

    /**
     * Serialises the request to JSON and back to get a mutable map of its fields; a null request
     * starts from an empty object. Common params are put last, so a request field with the same
     * key is replaced by the common value.
     */
    private JSONObject buildParams(BaseRequest data) {
        JSONObject params;
        if (data != null) {
            params = JSON.parseObject(JSON.toJSONString(data));
        } else {
            params = new JSONObject();
        }
        CommonParams commonParams = CommonParams.getInstance(UApplication.getInstance());
        params.putAll(commonParams.getParams());
        return params;
    }

    /**
     * Returns a new object in which every String value is URL-encoded, e.g. "a b&c" becomes
     * "a+b%26c". Nested JSONObjects are encoded recursively, while numbers, booleans and arrays
     * (strings inside arrays included) are copied unchanged.
     */
    private JSONObject encodeParams(JSONObject srcParams) {
        JSONObject encoded = new JSONObject();
        for (Map.Entry<String, Object> srcEntry : srcParams.entrySet()) {
            Object srcValue = srcEntry.getValue();
            if (srcValue instanceof JSONObject) {
                encoded.put(srcEntry.getKey(), encodeParams((JSONObject) srcValue));
            } else if (srcValue instanceof String) {
                encoded.put(srcEntry.getKey(), URLEncoder.encode((String) srcValue));
            } else {
                encoded.put(srcEntry.getKey(), srcEntry.getValue());
            }
        }
        return encoded;
    }

    /**
     * Exposes only the plain service, e.g. for postDivination, which takes a raw body without the
     * signing done in doRequest.
     */
    public ApiService getApiService() {
        return apiService;
    }

    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

}
