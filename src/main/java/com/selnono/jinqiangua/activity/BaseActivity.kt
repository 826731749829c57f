/*
 * Base screen that sends both the title bar's up control and the back key to back(), which
 * finishes unless a subclass overrides it. It also keeps every subscription given to onSubscribe
 * until onDestroy disposes them together.
 */
package com.selnono.jinqiangua.activity

import android.app.Activity
import android.view.MenuItem
import com.selnono.jinqiangua.R
import com.selnono.jinqiangua.net.callback.SubscribeListener
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseActivity : Activity(), SubscribeListener {
    val activity: Activity
        get() = this

    /**
     * Once disposed, it also disposes anything added later, so a subscription made after onDestroy
     * ends at once.
     */
    private val disposables = CompositeDisposable()

    /** Window set-up; call it before setContentView. */
    fun initWindow() {
        window.setBackgroundDrawableResource(R.color.background)
    }

    /** The title bar with a back control that calls [back]. */
    fun initToolbar() {
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    open fun back() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            back()
            // true marks the item as handled, so no other handler sees it.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        back()
    }

    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
