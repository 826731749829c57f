/*
 * Requests a reading: sends the QueryGuaRequest to the h5/jinqiangua path through ApiClient and
 * expects a Divination as the answer's data.
 */
package com.selnono.jinqiangua.net;

import com.selnono.jinqiangua.model.Divination;
import com.selnono.jinqiangua.net.api.ApiClient;
import com.selnono.jinqiangua.net.model.request.QueryGuaRequest;
import com.selnono.jinqiangua.net.model.response.BaseResponse;

import io.reactivex.Observable;

public class QueryGuaApi {

    public static Observable<BaseResponse<Divination>> queryGua(QueryGuaRequest request) {
        return ApiClient.getInstance().request("h5/jinqiangua", request, Divination.class);
    }
}
