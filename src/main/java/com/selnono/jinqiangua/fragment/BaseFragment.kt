/*
 * Fragment counterpart of BaseActivity's subscription handling: every Disposable passed to
 * onSubscribe is kept, and all are disposed in onDestroy before the fragment's own teardown.
 */
package com.selnono.jinqiangua.fragment

import android.app.Fragment
import com.selnono.jinqiangua.net.callback.SubscribeListener
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

@Suppress("DEPRECATION")
open class BaseFragment : Fragment(), SubscribeListener {
    private val disposables = CompositeDisposable()

    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
