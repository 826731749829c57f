/*
 * Declares the Retrofit POST endpoints: one fixed path that returns a Divination, and a generic
 * one whose path is given per call and whose reply is the ServerResponse envelope.
 */
package com.selnono.jinqiangua.net.api;

import io.reactivex.Observable;

import com.alibaba.fastjson.JSONObject;
import com.selnono.jinqiangua.model.Divination;
import com.selnono.jinqiangua.net.model.ServerResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {

    @POST("h5/jinqiangua")
    Observable<Divination> postDivination(@Body JSONObject body);

    /**
     * With encoded = true the path is inserted verbatim, so "user/login" keeps its slash instead
     * of being escaped.
     */
    @POST("{path}")
    Observable<ServerResponse> postToPath(@Path(value = "path", encoded = true) String path, @Body JSONObject body);
}
