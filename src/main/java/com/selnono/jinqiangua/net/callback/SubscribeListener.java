/*
 * Callback that receives a subscription's Disposable, so its owner can dispose of it later.
 */
package com.selnono.jinqiangua.net.callback;

import io.reactivex.disposables.Disposable;

public interface SubscribeListener {
    void onSubscribe(Disposable d);
}
