/*
 * Exercises the login screen against the mock panel: email login with its input and error checks,
 * QR-code login by polling, and the failure view for an empty QR token. A successful login stores
 * the user token and sets the login flag. Then, after the clock moves, the screen finishes and
 * opens home. A missing base address stops login before any request.
 */
package com.github.kr328.main

import android.os.Looper
import android.view.View
import com.github.kr328.main.utils.Contans
import com.github.kr328.main.utils.GrantUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LogInTest : PanelTest() {
    private fun start() = Robolectric.buildActivity(LogInActivity::class.java).setup().get()

    private fun LogInActivity.logIn(email: String, pwd: String) {
        binding.logEmail.setText(email)
        binding.logPwd.setText(pwd)
        binding.logLog.performClick()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Two seconds of clock run first, so the move to home has happened by the time of the checks.
     */
    private fun LogInActivity.opensHome() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(isFinishing)
        assertEquals(HomeActivity::class.java.name, shadowOf(this).nextStartedActivity.component!!.className)
    }

    @Test
    fun licenceCheckStaysInForce() {
        // With the base address cleared, the grant callback never runs, the authorization-failed
        // toast shows and the server sees no request.
        var called = false
        GrantUtil.grant { called = true }
        Contans.setBASE(null)
        start().logIn("a@b.c", "pw")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(called)
        assertEquals("授权未成功", toast())
        assertEquals(0, server.requestCount)
    }

    @Test
    fun emailLogIn() {
        answer("api/v1/login", """{"ret":1,"msg":"ok","data":{"token":"U"}}""")
        val activity = start()
        activity.logIn("a@b.c", "pw")
        // The body is form encoded, so the @ in the email arrives as %40.
        assertEquals(
            setOf("email=a%40b.c", "passwd=pw"),
            request("api/v1/login").body.readUtf8().split("&").toSet()
        )
        idleUntil { activity.isFinishing }
        assertEquals("U", prefs.getString("userToken", null))
        assertTrue(prefs.getBoolean("login", false))
        activity.opensHome()
    }

    @Test
    fun emailLogInStops() {
        answer("api/v1/login", """{"ret":0,"msg":"密码错误"}""")
        // The login flag is set first to show that a rejected login clears it; the panel's msg is
        // toasted as given.
        prefs.edit().putBoolean("login", true).commit()
        val activity = start()
        // An empty email or password is toasted before any request is made.
        activity.logIn("", "pw")
        assertEquals("请输入邮箱", toast())
        activity.logIn("a@b.c", "")
        assertEquals("请输入密码", toast())
        assertEquals(0, server.requestCount)
        activity.logIn("a@b.c", "pw")
        idleUntil { toast() == "密码错误" }
        assertFalse(prefs.getBoolean("login", true))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun qrLogIn() {
        answer("api/v1/getconfig", """{"ret":1,"config":{"baseUrl":"b"}}""")
        answer("api/v1/qrcode_token", """{"ret":1,"data":{"token":"T"}}""")
        val activity = start()
        // getConfig is called directly to start the QR flow.
        activity.logic.getConfig()
        idleUntil { activity.binding.logQr.drawable != null }
        // The first token request carries no query; the next one carries the token from the first
        // reply, so the screen polls with it.
        assertEquals(null, request("api/v1/qrcode_token").requestUrl!!.query)
        assertEquals("token=T", request("api/v1/qrcode_token").requestUrl!!.query)
        // Swapping the reply to a user object ends the poll; each loop moves the clock a second so
        // that the next poll is sent.
        answer("api/v1/qrcode_token", """{"ret":1,"data":{"user":{"token":"U","email":"e"}}}""")
        idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            prefs.getString("userToken", null) == "U"
        }
        assertTrue(prefs.getBoolean("login", false))
        activity.opensHome()
    }

    @Test
    fun emptyQrTokenShowsFail() {
        // An empty token shows the failure view and no QR image.
        answer("api/v1/getconfig", """{"ret":1,"config":{}}""")
        answer("api/v1/qrcode_token", """{"ret":1,"data":{"token":""}}""")
        val activity = start()
        activity.logic.getConfig()
        idleUntil { activity.binding.logFail.visibility == View.VISIBLE }
        assertEquals(null, activity.binding.logQr.drawable)
    }
}
