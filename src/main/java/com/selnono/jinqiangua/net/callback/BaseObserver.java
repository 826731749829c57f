/*
 * Base for the app's RxJava observers: it keeps the application context rather than the one passed
 * in, so an observer that outlives its screen does not hold an Activity. It also supplies an
 * onComplete that does nothing.
 */
package com.selnono.jinqiangua.net.callback;

import io.reactivex.Observer;

import android.content.Context;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public abstract class BaseObserver<T> implements Observer<T> {
    public Context context;

    /**
     * The context must be non-null, since it is dereferenced here.
     */
    public BaseObserver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof SocketTimeoutException) {
        } else if (e instanceof SocketException) {
        } else if (e instanceof UnknownHostException) {
        } else if (e instanceof SSLException) {
        } else {
            //其他异常
        }
    }
}
