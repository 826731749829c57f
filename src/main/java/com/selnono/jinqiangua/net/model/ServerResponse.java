/*
 * The answer as received, before data is decrypted; success is read from retCode and compared with
 * BaseResponse's code "0".
 */
package com.selnono.jinqiangua.net.model;

import com.selnono.jinqiangua.net.model.response.BaseResponse;

/** The server's answer as sent: data is encrypted with the request's session key. */
public class ServerResponse {

    public String retCode;
    public String retMsg;
    public long serverTime;
    public String data;

    public boolean isSuccess() {
        return BaseResponse.SUCCESS.equals(retCode);
    }
}
