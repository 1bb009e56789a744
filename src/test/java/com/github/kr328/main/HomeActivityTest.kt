/*
 * Runs the home screen against the mock panel. Each test seeds a user token and sets the config,
 * user info, node list and subscription replies, then launches the activity and idles until a
 * condition holds. The tests cover what the screen loads and shows, choosing a node through the
 * picker, starting and stopping the proxy service, rule and global mode, the drawer's entries, the
 * update offer and the hidden long-press entry. Launched activities are collected so that each is
 * closed after its test.
 */
package com.github.kr328.main

import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.core.ClashEngine
import com.github.kr328.clash.core.model.TunnelState.Mode
import com.github.kr328.clash.service.ClashService
import com.github.kr328.clash.util.hasClashProfile
import com.github.kr328.main.adapter.ProxyAdapter
import com.github.kr328.main.bean.Proxy
import com.github.kr328.main.data.DataRoad
import com.github.kr328.main.model.ClashModel
import com.github.kr328.main.utils.Contans
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest : PanelTest() {
    /**
     * One test can launch several homes; keeping their controllers lets the teardown close every
     * one.
     */
    private val launched = mutableListOf<ActivityController<HomeActivity>>()

    @After
    fun close() = launched.forEach { it.close() }

    /**
     * The parameters shape the panel replies. invite turns the first left button on or off.
     * userRet sets the user reply's ret, and configCode sets the config reply's HTTP status. nodes
     * is the node array. The default done waits for the user name, a stored profile and a node
     * label other than the placeholder.
     */
    private fun home(
        invite: Boolean = true, userRet: Int = 1, configCode: Int = 200, nodes: String = """[{"name":"香港 01"},{"name":"日本 02"}]""",
        done: (HomeActivity) -> Boolean = {
            it.binding.homeLeft.homeName.text == "alice" && hasClashProfile(it) && it.binding.homeCenter.homeProxy.text != "选择节点"
        },
    ): HomeActivity {
        prefs.edit().putString("userToken", "user-tok").commit()
        // The user reply's class 2 picks the third entry of node_class_name as the plan label, and
        // the invite button's url is joined to baseUrl.
        answer("api/v1/getconfig", """{"ret":1,"config":{"node_class_name":"[\"免费\",\"普通\",\"高级\"]","crisp_id":"c",
            "payment":"[]","baseUrl":"http://127.0.0.1/site/","left_button":{"button1":{"status":$invite,"text":"邀请好友",
            "url":"invite"},"button2":{},"button3":{}}}}""", configCode)
        answer("api/v1/getuserinfo", """{"ret":$userRet,"info":{"ssrSubToken":"sub-tok","user":{"user_name":"alice","class":2}}}""")
        answer("api/v1/proxy", """{"ret":1,"data":$nodes}""")
        answer("api/v1/getclash", "proxies:\n  - {name: 香港 01, type: ss}\n  - {name: 日本 02, type: ss}\n")
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        launched += controller
        return controller.get().also { a -> idleUntil { done(a) } }
    }

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun alert() = ShadowDialog.getLatestDialog() as? AlertDialog

    /**
     * Taps the latest dialog's positive button, then runs what that posted.
     */
    private fun confirm() {
        alert()!!.getButton(BUTTON_POSITIVE).performClick()
        idleFor(0)
    }

    // Robolectric draws no frames, so the drawer slides only as far as computeScroll is called.
    private fun settle(v: View) = repeat(20) {
        idleFor(50)
        v.computeScroll()
    }

    @Test
    fun loadsConfigAndUser() {
        val a = home()
        // The stored token goes out unchanged as the Authorization header, and the user reply's
        // ssrSubToken becomes the getclash token parameter.
        assertEquals("user-tok", request("api/v1/getuserinfo").getHeader("Authorization"))
        assertEquals("sub-tok", request("api/v1/getclash").requestUrl!!.queryParameter("token"))
        val l = a.binding.homeLeft
        assertEquals(listOf("alice", "高级", "邀请好友", View.VISIBLE),
            listOf(l.homeName.text.toString(), l.plan.text.toString(), l.homeLeftInvite.text.toString(), l.homeLeftInvite.visibility))
        l.homeLeftContact.performClick()
        assertEquals(KefuActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // A false status on the first left button hides it.
        assertEquals(View.GONE, home(invite = false).binding.homeLeft.homeLeftInvite.visibility)
        assertEquals("高级", home(configCode = 500).binding.homeLeft.plan.text) // user and nodes load without the config

        // A user reply with ret -1 logs out: done waits for the activity to finish, then the login
        // flag is cleared and the login screen opens.
        val out = home(userRet = -1, done = { it.isFinishing })
        assertFalse(prefs.getBoolean("login", true))
        assertEquals(LogInActivity::class.java.name, shadowOf(out).nextStartedActivity.component!!.className)
    }

    @Test
    fun showsSavedOrFirstNode() {
        val a = home()
        // The node array is stored as JSON under proxies_list. With no saved currentProxy, the
        // first node is shown and saved. A saved one wins on the next launch, and an empty array
        // shows the no-node label.
        assertEquals(listOf("香港 01", "日本 02"), JSON.parseArray(prefs.getString("proxies_list", ""), Proxy::class.java).map { it.name })
        assertEquals("香港 01" to "香港 01", a.binding.homeCenter.homeProxy.text to prefs.getString("currentProxy", null))
        prefs.edit().putString("currentProxy", "日本 02").commit()
        assertEquals("日本 02", home().binding.homeCenter.homeProxy.text)
        val empty = home(nodes = "[]", done = { prefs.getString("proxies_list", null) == "[]" })
        assertEquals("无节点", empty.binding.homeCenter.homeProxy.text)
    }

    @Test
    fun picksNodeAfterReload() {
        val a = home()
        // With a service started, the pick is also checked in the engine's selection under the
        // current mode's rule name.
        Robolectric.buildService(ClashService::class.java).create().startCommand(0, 1)
        a.binding.homeCenter.homePot.performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        val s = Robolectric.buildActivity(SelectProxyActivity::class.java, pick.intent).setup().get()
        // The new reply is set before tapping the current-node row, which clears the cached list
        // and fetches again, so three rows appear; position 1 is the second node.
        answer("api/v1/proxy", """{"ret":1,"data":[{"name":"香港 01"},{"name":"日本 02"},{"name":"美国 03"}]}""")
        s.binding.proxyNow.item.performClick()
        assertNull(prefs.getString("proxies_list", null))
        idleUntil { s.binding.selectList.adapter!!.itemCount == 3 }
        (s.binding.selectList.findViewHolderForAdapterPosition(1) as ProxyAdapter.ViewHolder).binding.item.performClick()
        idleFor(0)
        assertEquals(listOf("日本 02", "日本 02", Activity.RESULT_OK),
            listOf(prefs.getString("currentProxy", null), ClashEngine.selections[Contans.RULE()], shadowOf(s).resultCode))
        // The picker finishes itself within half a second of the pick.
        idleFor(500)
        assertTrue(s.isFinishing)
        // Handing the result back makes home show the new node.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, null)
        assertEquals("日本 02", a.binding.homeCenter.homeProxy.text)
        // An empty data extra leaves the list with no rows.
        val none = Robolectric.buildActivity(SelectProxyActivity::class.java, Intent().putExtra("data", "[]")).setup().get()
        assertEquals(0, none.binding.selectList.adapter!!.itemCount)
    }

    @Test
    fun startsAndStopsClash() {
        val a = home()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val c = a.binding.homeCenter
        // The start tap first asks for an activity result; after an OK result, a start of the
        // service is recorded.
        c.homeStartButton.performClick()
        idleUntil { shadowOf(a).peekNextStartedActivityForResult() != null }
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertTrue(generateSequence { app.nextStartedService }.any { it.component!!.className == ClashService::class.java.name })
        // Robolectric records started services but does not run them, so one is built by hand; the
        // status then counts up in the form 00:00:0x.
        val service = Robolectric.buildService(ClashService::class.java).create().startCommand(0, 1)
        idleUntil { c.homeStartStatus.text.matches(Regex("00:00:0\\d")) }
        assertEquals(R.mipmap.home_on, shadowOf(c.homeStartIcon.drawable).createdFromResId)

        // A second tap stops the service, and destroying it returns the status to not connected
        // with the off icon.
        c.homeStartButton.performClick()
        assertEquals(ClashService::class.java.name, app.nextStoppedService.component!!.className)
        service.destroy()
        idleUntil { c.homeStartStatus.text == "未连接" }
        assertEquals(R.mipmap.home_off, shadowOf(c.homeStartIcon.drawable).createdFromResId)

        // With the profile removed, starting the service brings up the failure alert, whose
        // message reports that no configuration file was found.
        ClashModel.clearSub()
        Robolectric.buildService(ClashService::class.java).create().startCommand(0, 1)
        idleUntil { alert() != null }
        assertEquals(a.getString(R.string.clash_start_failure) to "未找到配置文件",
            alert()!!.findViewById<TextView>(R.id.alertTitle)!!.text.toString() to
                alert()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // The delayed subscription reply keeps the download going when start is tapped. The tap
        // then only toasts a wait message and asks for no activity result, even once the profile
        // arrives.
        answer("api/v1/getclash", "proxies: []\n").setBodyDelay(500, TimeUnit.MILLISECONDS)
        DataRoad.notice(HomeActivity.REFRESH_SUB)
        idleFor(1000) // the subscription is downloading now; a tap waits for it
        c.homeStartButton.performClick()
        idleUntil { hasClashProfile(a) }
        idleFor(0)
        assertEquals("配置文件下载中，请稍等" to null, ShadowToast.getTextOfLatestToast() to shadowOf(a).peekNextStartedActivityForResult())
    }

    @Test
    fun togglesMode() {
        val type = home().binding.homeCenter.type
        val state = { Triple(prefs.getInt("mode", 0), Contans.RULE(), ClashEngine.mode) }
        // Each tap flips three things together: the saved mode 0 or 1, the rule name and the
        // engine mode.
        type.performClick()
        idleFor(0)
        assertEquals(Triple(1, "global", Mode.Global), state())
        type.performClick()
        idleFor(0)
        assertEquals(Triple(0, "rule", Mode.Rule), state())
    }

    @Test
    fun drawerEntries() {
        val a = home()
        val drawer = a.binding.homeDrawer
        // The Menu key opens the left drawer and back closes it; settle lets each slide finish.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)))
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT))
        a.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT))

        val l = a.binding.homeLeft
        // Each entry's started activity is reduced to its simple name and url extra. Shop and
        // settings carry no url, the official and about entries use the base addresses, and invite
        // joins its url to baseUrl.
        val opened = listOf(l.homeLeftShop, l.homeLeftOfficial, l.homeLeftInvite, l.homeLeftAbout, l.homeLeftSetting).map {
            it.performClick()
            shadowOf(a).nextStartedActivity.let { i -> i.component!!.className.substringAfterLast('.') + " " + i.getStringExtra("url") }
        }
        assertEquals(listOf("ShopActivity null", "WebActivity ${Contans.BASE()}", "WebActivity http://127.0.0.1/site/invite",
            "WebActivity http://127.0.0.1/site/", "NetworkSettingsActivity null"), opened)

        // Logging out goes through the confirm dialog, after which the login flag is cleared and
        // the login screen opens.
        l.homeLeftLogout.performClick()
        confirm()
        assertFalse(prefs.getBoolean("login", true))
        assertEquals(LogInActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun offersNewerVersionOnly() {
        // With 3.0.2 no version request reaches the server, while 9.9.9 with the same base does
        // send one, so 3.0.2 is this build's own version name. takeRequest with no wait drains
        // what was recorded.
        Contans.setVersion("3.0.2")
        home()
        assertFalse(generateSequence { server.takeRequest(0, TimeUnit.MILLISECONDS) }.any { it.path!!.startsWith("/api/v1/version") })

        Contans.setVersion("9.9.9")
        answer("api/v1/version/update", """{"ret":1,"data":{"version":"9.9.9","url":"http://127.0.0.1/tv.apk"}}""")
        val a = home()
        // Confirming the offer opens the reply's url with ACTION_VIEW.
        idleUntil { alert() != null }
        confirm()
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://127.0.0.1/tv.apk", view.action to view.dataString)
    }

    @Test
    @Config(instrumentedPackages = ["com.github.kr328.main.HomeActivity"]) // its System.currentTimeMillis then follows Robolectric's clock
    fun twoLongPressesWithinTwoSecondsOpenClash() {
        val a = home()
        val title = a.binding.homeCenter.homeTitle
        idleFor(3000) // that clock starts near 0, where a first press would count as a second one
        // Presses 2.5 s apart do not open MainActivity; the third press comes 1.5 s after the
        // second and does.
        title.performLongClick()
        idleFor(2500)
        title.performLongClick()
        assertNull(shadowOf(a).nextStartedActivity)
        idleFor(1500)
        title.performLongClick()
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
