/*
 * Pluggable check-and-act step that ResponseObserver runs on each response; handle is called only
 * when matches returns true.
 */
package com.selnono.jinqiangua.net.callback;

public interface ResponseHandler<T> {

    boolean matches(T response);

    /**
     * 处理特定的请求
     * @param response 对结构化的 BaseResponse 数据进行处理
     * @return true 拦截其它处理
     */
    boolean handle(T response);
}
