package com.github.kr328.main

import android.os.Looper
import android.preference.PreferenceManager
import com.github.kr328.main.utils.Contans
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the tests that talk to the panel: a MockWebServer answering by path, stored as
 * base_url by the test itself (tests begin behind the licence check).
 */
abstract class PanelTest {
    val server = MockWebServer()
    private val answers = HashMap<String, MockResponse>()
    val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Before
    fun startPanel() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                answers[request.requestUrl!!.encodedPath] ?: MockResponse().setResponseCode(404)
        }
        server.start()
        Contans.setBASE(server.url("/").toString())
        Contans.setPANEL(null)
        Contans.setVersion(null)
    }

    @After
    fun stopPanel() = server.shutdown()

    fun answer(path: String, body: String, code: Int = 200): MockResponse =
        MockResponse().setResponseCode(code).setBody(body).also { answers["/$path"] = it }

    /** The next request to path, skipping requests to other paths. */
    fun request(path: String): RecordedRequest {
        while (true) {
            val r = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS) ?: throw AssertionError("no request to $path")
            if (r.requestUrl!!.encodedPath == "/$path") return r
        }
    }

    fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
