/*
 * Decrypted answer with typed data; success means code equals the string "0", compared by value.
 */
package com.selnono.jinqiangua.net.model.response;

public class BaseResponse<T> {

    public static final String SUCCESS = "0";

    public String code;
    public String msg;
    public long serverTime;
    public T data;

    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }
}
