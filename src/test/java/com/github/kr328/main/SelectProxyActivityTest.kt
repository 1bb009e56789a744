package com.github.kr328.main

import android.content.Intent
import android.os.Looper
import com.github.kr328.clash.core.ClashEngine
import com.github.kr328.clash.service.ClashService
import com.github.kr328.clash.util.setClashProfile
import com.github.kr328.main.adapter.ProxyAdapter
import com.github.kr328.main.data.DataRoad
import com.github.kr328.main.data.DataRoadReceiver
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SelectProxyActivityTest : PanelTest() {
    private val nodes = """[{"name":"HK 01","text":"a"},{"name":"JP 02","text":"b"}]"""

    private fun open() = Robolectric.buildActivity(
        SelectProxyActivity::class.java, Intent().putExtra("data", nodes)
    ).setup()

    @Test
    fun tapSavesAndSelectsNodeThenFinishes() {
        setClashProfile(RuntimeEnvironment.getApplication(), "proxies:\n  - {name: HK 01}\n  - {name: JP 02}\n")
        Robolectric.buildService(ClashService::class.java).create().startCommand(0, 1)
        prefs.edit().putInt("mode", 1).commit()
        val c = open()
        val a = c.get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val row = a.binding.selectList.findViewHolderForAdapterPosition(1) as ProxyAdapter.ViewHolder
        row.binding.item.performClick()
        looper.idle()
        assertEquals("JP 02", prefs.getString("currentProxy", null))
        assertEquals("JP 02", ClashEngine.selections["global"])
        assertEquals(-1, shadowOf(a).resultCode)
        assertFalse(a.isFinishing)
        looper.idleFor(Duration.ofMillis(500))
        assertTrue(a.isFinishing)
        c.destroy()
    }

    @Test
    fun reloadPostsRefreshSubAndRefillsFromFinish() {
        prefs.edit().putString("proxies_list", nodes).commit()
        val heard = mutableListOf<String?>()
        val r = object : DataRoadReceiver {
            override fun receive(name: String?, data: Intent?) { heard += name }
        }
        DataRoad.register(r)
        val c = open()
        val a = c.get()
        a.binding.proxyNow.item.performClick()
        DataRoad.unRegister(r)
        assertEquals(listOf("REFRESH_SUB"), heard)
        assertNull(prefs.getString("proxies_list", null))
        val wait = ShadowDialog.getLatestDialog()
        assertTrue(wait.isShowing)
        DataRoad.notice(SelectProxyActivity.REFRESH_SUB_FINISH,
            Intent().putExtra("data", """[{"name":"A"},{"name":"B"},{"name":"C"}]"""))
        assertEquals(3, a.binding.selectList.adapter!!.itemCount)
        assertFalse(wait.isShowing)
        c.destroy()
    }
}
