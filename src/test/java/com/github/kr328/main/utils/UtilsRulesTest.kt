/*
 * Rules of the network helpers: how Contans builds the panel's URLs from a base address and a
 * panel kind, and how HttpUtils sends its token, keeps cookies between calls and routes errors to
 * onFailure. The call helper turns HttpUtils' callback into a value by idling the main looper
 * until an answer arrives.
 */
package com.github.kr328.main.utils

import android.os.Looper
import android.preference.PreferenceManager
import okhttp3.Call
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UtilsRulesTest {
    private val server = MockWebServer()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /**
     * Contans and HttpUtils keep these settings statically, so without this reset the next test
     * would start with this one's base, panel and token.
     */
    @After
    fun stop() {
        server.shutdown()
        Contans.setBASE(null)
        Contans.setPANEL(null)
        HttpUtils.token = ""
    }

    /** Sends one call and idles until it answers; returns the result or the failure. */
    private fun call(send: (HttpUtils.HttpUtilsCallback) -> Unit, onResponse: (String) -> Unit = {}): Any {
        var out: Any? = null
        send(object : HttpUtils.HttpUtilsCallback {
            override fun onFailure(call: Call, e: Exception) { out = e }
            override fun onResponse(call: Call, result: String) { out = result; onResponse(result) }
        })
        // Up to 500 rounds of 10 ms, about five seconds, running main-looper work each round so
        // callbacks posted there can set out.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            out?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }

    @Test
    fun baseAddsMissingSlash() {
        Contans.setBASE("http://h/p")
        assertEquals("http://h/p/api/v1/login", Contans.LOGIN())
        Contans.setBASE("http://h/p/")
        assertEquals("http://h/p/", Contans.BASE())
        Contans.setBASE(null)
        assertNull(Contans.BASE())
        // With no base set, BASE falls back to the base_url preference and adds the slash to it
        // too.
        prefs.edit().putString("base_url", "http://s").commit()
        assertEquals("http://s/", Contans.BASE())
    }

    @Test
    fun panelPicksPaths() {
        Contans.setBASE("http://h/")
        Contans.setPANEL(null)
        // With neither a set panel nor a panel preference, the panel defaults to sspanel.
        prefs.edit().remove("panel").commit()
        assertEquals("sspanel", Contans.PANEL())
        assertEquals(
            listOf("http://h/auth/send", "http://h/auth/register", "http://h/user/shop", "http://h/user/setting/invite"),
            listOf(Contans.SEND(), Contans.REGISTER(), Contans.SHOP_WEB(), Contans.INVITE())
        )
        Contans.setPANEL("v2board")
        assertEquals(
            listOf("http://h/api/v1/email/send", "http://h/api/v1/register", "http://h/#/plan", "http://h/#/invite"),
            listOf(Contans.SEND(), Contans.REGISTER(), Contans.SHOP_WEB(), Contans.INVITE())
        )
    }

    @Test
    fun sendsTokenAndKeepsCookies() {
        HttpUtils.token = "tok"
        server.enqueue(MockResponse().addHeader("Set-Cookie", "sid=abc; Path=/").setBody("a"))
        server.enqueue(MockResponse().setBody("b"))
        assertEquals("a", call({ HttpUtils.post(server.url("/a").toString(), null, it) }))
        assertEquals("b", call({ HttpUtils.get(server.url("/b").toString(), null, it) }))
        // Requests arrive in send order because call waits for each answer. The token goes as the
        // raw Authorization value, and the sid cookie set by the first reply is sent only with the
        // second request.
        val first = server.takeRequest()
        assertEquals("tok", first.getHeader("Authorization"))
        assertNull(first.getHeader("Cookie"))
        val second = server.takeRequest()
        assertEquals("tok", second.getHeader("Authorization"))
        assertEquals("sid=abc", second.getHeader("Cookie"))
    }

    @Test
    fun failuresReachOnFailure() {
        server.enqueue(MockResponse().setResponseCode(500).setBody("boom"))
        server.enqueue(MockResponse().setBody("{}"))
        val url = server.url("/x").toString()
        val http = call({ HttpUtils.get(url, null, it) }) as HttpUtils.HttpException
        // A 500 reply reaches onFailure as an HttpException that carries both the status and the
        // body.
        assertEquals(500 to "boom", http.code to http.result)
        val thrown = IllegalStateException("bad")
        // An exception thrown from the onResponse handler must reach onFailure as the very same
        // object, so out ends as that exception.
        assertSame(thrown, call({ HttpUtils.get(url, null, it) }) { throw thrown })
    }
}
