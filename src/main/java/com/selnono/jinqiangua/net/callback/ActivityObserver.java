/*
 * Response observer tied to an Activity or a fragment. It registers a TokenExpiredHandler as a
 * pre-handler, so responses with that code skip onSuccess, and it forwards the subscription's
 * Disposable to the BaseActivity or BaseFragment passed in, so the owner can track it.
 */
package com.selnono.jinqiangua.net.callback;

import android.app.Activity;
import android.support.annotation.CallSuper;

import com.selnono.jinqiangua.activity.BaseActivity;
import com.selnono.jinqiangua.fragment.BaseFragment;

import io.reactivex.disposables.Disposable;

public abstract class ActivityObserver<T> extends ResponseObserver<T> {

    public static final short FLAG_NONE = 0;
    public static final short FLAG_PROGRESS = 1;

    private Activity activity;
    SubscribeListener listener;

    public ActivityObserver(BaseActivity activity) {
        this(activity, activity);
    }

    public ActivityObserver(BaseFragment fragment) {
        // The fragment's host activity is used as the context; it must be attached, because
        // BaseObserver calls getApplicationContext on the context.
        this(fragment.getActivity(), fragment);
    }

    public ActivityObserver(Activity activity, SubscribeListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        addPreHandler(new TokenExpiredHandler(activity));

    }

    /**
     * The token handler is added only when FLAG_PROGRESS is set. This constructor sets no
     * listener, so onSubscribe forwards nothing.
     */
    public ActivityObserver(int flag, Activity activity) {
        super(activity);
        if ((flag & FLAG_PROGRESS) != 0) {
            addPreHandler(new TokenExpiredHandler(activity));
        }
    }

    /**
     * Subclasses that override this must call super, or the listener never receives the
     * Disposable.
     */
    @Override
    @CallSuper
    public void onSubscribe(Disposable d) {
        if (listener != null) {
            listener.onSubscribe(d);
        }
    }

}
