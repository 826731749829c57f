/*
 * Tests FileDownloader against a MockWebServer. A body is saved into a file whose folder doesn't
 * exist yet, progress is reported as bytes read over total, and the observer gets onNext on the
 * main thread and then onComplete. A 404 reaches onError and leaves no file.
 */
package com.selnono.jinqiangua.net.download

import android.os.Looper
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileDownloaderTest {
    /**
     * As rules, the server starts before each test and shuts down after it.
     */
    @get:Rule
    val server = MockWebServer()

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy because folder.root exists only once the rule has run, just before the test.
     */
    private val file by lazy { File(folder.root, "gua/explain.txt") }
    private val progress = mutableListOf<String>()
    private val events = mutableListOf<String>()

    /** Downloads files/explain.txt and runs the main looper until the observer hears the end. */
    private fun download() {
        FileDownloader(server.url("/").toString()) { read, max, done -> progress += "$read/$max $done" }
            .download("files/explain.txt", file, object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: Any) {
                    events += "next on main " + (Looper.myLooper() == Looper.getMainLooper())
                }

                override fun onError(e: Throwable) {
                    events += "error"
                }

                override fun onComplete() {
                    events += "complete"
                }
            })
        // At most 250 rounds of 20 ms, about 5 s, each running what was posted to the main looper.
        for (i in 0 until 250) {
            if ("complete" in events || "error" in events) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun downloadsIntoTheFileWithProgress() {
        // 乾为天 is 9 bytes in UTF-8, so the body is 90000 bytes, the total that the last progress
        // line shows.
        server.enqueue(MockResponse().setBody("乾为天".repeat(10000)))
        download()
        assertEquals("乾为天".repeat(10000), file.readText())
        assertEquals("90000/90000 true", progress.last())
        assertEquals(listOf("next on main true", "complete"), events)
    }

    @Test
    fun aMissingFileReachesOnError() {
        server.enqueue(MockResponse().setResponseCode(404))
        download()
        assertEquals(listOf("error"), events)
        assertFalse(file.exists())
    }
}
