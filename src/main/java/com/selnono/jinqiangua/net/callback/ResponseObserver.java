/*
 * Runs onStart once per emitted response, and in onError only when no response came first, so
 * subclasses get one start signal before either outcome.
 */
package com.selnono.jinqiangua.net.callback;

import android.content.Context;

import com.selnono.jinqiangua.net.model.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Observer
 *
 * <p>用于处理 {@link BaseResponse}<p/>
 * <p>先通过 {@link #preHandlers}处理一些特定的请求结果<p/>
 * <p>在处理需求本身的请求返回结果 {@link #onSuccess(BaseResponse)}<p/>
 * <p>在处理一些通用的请求结果 {@link #postHandlers}<p/>
 * @param <T> the T in {@link BaseResponse<T>}
 */
public abstract class ResponseObserver<T> extends BaseObserver {

    /**
     * Both lists are created on the first add and stay null while no handler is registered;
     * handlers run in the order they were added.
     */
    private List<ResponseHandler> preHandlers,postHandlers;

    /**
     * Set by every onNext, so onError calls onStart only when no response arrived before the
     * error.
     */
    private boolean responded = false;

    public ResponseObserver(Context context) {
        super(context);
    }

    public void addPreHandler(ResponseHandler handler){
        if(preHandlers == null){
            preHandlers = new ArrayList<>();
        }
        preHandlers.add(handler);
    }

    public void addPostHandler(ResponseHandler handler){
        if(postHandlers == null){
            postHandlers = new ArrayList<>();
        }
        postHandlers.add(handler);
    }

    public void onStart() {
    }

    public abstract void onSuccess(BaseResponse<T> response);

    public void onFailure(Throwable e) {
    }

    /**
     * The raw Object from the untyped BaseObserver is cast here; an item that is not a
     * BaseResponse raises ClassCastException.
     */
    @Override
    public void onNext(Object object) {
        handleResponse((BaseResponse) object);
    }

    @SuppressWarnings("unchecked")
    public void handleResponse(BaseResponse<T> response){
        responded = true;
        onStart();
        // The first pre-handler that both matches and returns true ends processing, and onSuccess
        // and the post-handlers are skipped. A handler that matches but returns false lets the
        // next one run.
        if(preHandlers != null && preHandlers.size() != 0){
            for (ResponseHandler handler : preHandlers) {
                if(handler.matches(response) && handler.handle(response)){
                    return;
                }
            }
        }
        onSuccess(response);
        // Post-handlers run after onSuccess; a consuming one only stops the post-handlers after
        // it.
        if(postHandlers != null && postHandlers.size() != 0){
            for (ResponseHandler handler : postHandlers) {
                if(handler.matches(response) && handler.handle(response)){
                    return;
                }
            }
        }
    }



    @Override
    public void onError(Throwable e) {
        super.onError(e);
        e.printStackTrace();
        if(!responded){
            onStart();
        }
        onFailure(e);
    }
}
