/*
 * Network tests: a gzip request for topic 27 returns a successful reading. ActivityObserver's
 * handlers run around onSuccess, and one that handles a response stops the chain. Subscriptions
 * tied to an activity or to its fragment are disposed when that activity is destroyed.
 */
package com.selnono.jinqiangua.net

import com.selnono.jinqiangua.activity.HomeActivity
import com.selnono.jinqiangua.fragment.BaseFragment
import com.selnono.jinqiangua.model.Divination
import com.selnono.jinqiangua.net.api.ApiClient
import com.selnono.jinqiangua.net.callback.ActivityObserver
import com.selnono.jinqiangua.net.callback.ResponseHandler
import com.selnono.jinqiangua.net.model.request.QueryGuaRequest
import com.selnono.jinqiangua.net.model.response.BaseResponse
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StandInServer
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    /**
     * Shared log of every handler and observer call, compared in order.
     */
    private val calls = mutableListOf<String>()

    private fun response(code: String) = BaseResponse<String>().apply { this.code = code }

    /** Records its name when it handles a response with [code]. */
    private fun handler(name: String, code: String) = object : ResponseHandler<BaseResponse<*>> {
        override fun matches(response: BaseResponse<*>) = response.code == code

        override fun handle(response: BaseResponse<*>): Boolean {
            calls += name
            // true claims the response, which ends the chain for it.
            return true
        }
    }

    @Test
    fun gzipRequestGetsAReading() {
        StandInServer.url
        Robolectric.setupActivity(HomeActivity::class.java)
        // blockingFirst waits on the test thread for the first item, or throws the stream's error.
        val response = ApiClient.getInstance().requestGzip("h5/jinqiangua", QueryGuaRequest(27), Divination::class.java).blockingFirst()
        assertTrue(response.isSuccess())
        assertTrue(response.data.desc.startsWith("所问：财运"))
    }

    @Test
    fun handlersRunAroundOnSuccessAndOneThatHandlesStopsTheChain() {
        val observer = object : ActivityObserver<String>(Robolectric.setupActivity(HomeActivity::class.java)) {
            override fun onSuccess(response: BaseResponse<String>) {
                calls += "success " + response.code
            }

            override fun onFailure(e: Throwable) {
                calls += "failure"
            }
        }
        observer.addPreHandler(handler("pre", "7"))
        observer.addPostHandler(handler("post", "0"))
        // Trace: "0" misses pre "7", reaches onSuccess, then post "0" matches; "1105" adds
        // nothing; "7" is claimed by pre, so neither onSuccess nor post runs; the error reaches
        // onFailure.
        observer.onNext(response("0"))
        observer.onNext(response("1105"))
        observer.onNext(response("7"))
        observer.onError(IOException())
        assertEquals(listOf("success 0", "post", "pre", "failure"), calls)
    }

    @Test
    fun subscriptionsAreDisposedWithTheirScreen() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val fragment = BaseFragment()
        @Suppress("DEPRECATION")
        controller.get().fragmentManager.beginTransaction().add(fragment, "f").commitNow()
        // never() emits nothing, so only disposal can end it, and doOnDispose logs which one
        // ended.
        Observable.never<BaseResponse<String>>().doOnDispose { calls += "activity" }
            .subscribe(object : ActivityObserver<String>(controller.get()) {
                override fun onSuccess(response: BaseResponse<String>) {}
            })
        Observable.never<BaseResponse<String>>().doOnDispose { calls += "fragment" }
            .subscribe(object : ActivityObserver<String>(fragment) {
                override fun onSuccess(response: BaseResponse<String>) {}
            })
        // Destroying the activity destroys its fragment too; sorting ignores which goes first.
        controller.destroy()
        assertEquals(listOf("activity", "fragment"), calls.sorted())
    }
}
