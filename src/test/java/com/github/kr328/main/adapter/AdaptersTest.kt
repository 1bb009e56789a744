/*
 * Robolectric tests of two list adapters, run against a live AppCompatActivity and a FrameLayout
 * parent that is never attached. PeriodAdapter rows are built twice, first fresh and then from
 * their own views, to check that the highlight follows a click and holds when views are reused.
 * ProxyAdapter is filtered by a search text, then one of its filtered rows is bound and clicked.
 */
package com.github.kr328.main.adapter

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.github.kr328.main.bean.Plan
import com.github.kr328.main.bean.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val parent = FrameLayout(activity)

    @Test
    fun periodAdapterHighlightsOneRowAndShowsDetail() {
        val items = JSON.parseArray(
            """[{"id":1,"name":"月","content":{"content_extra":"true-A;false-B"}},{"id":2,"name":"年"}]""",
            Plan.Item::class.java)
        val picked = mutableListOf<Int>()
        val adapter = PeriodAdapter(activity, items) { picked += it }
        // Passing the old views back as convertView checks that a reused row is repainted, not
        // only a freshly made one.
        fun rows(old: List<View?>) = old.mapIndexed { i, v ->
            (adapter.getView(i, v, parent).tag as PeriodAdapter.ViewHolder).binding }
        val green = Color.parseColor("#FF0CBC8B")
        val r = rows(listOf(null, null))
        assertEquals(listOf(green, Color.BLACK), r.map { it.name.currentTextColor })
        // Only the first item carries content_extra, and only its row shows the detail control.
        assertEquals(listOf(View.VISIBLE, View.GONE), r.map { it.detail.visibility })
        r[1].root.performClick()
        // The callback gets 1, matching the clicked row's position rather than its id, which is 2.
        assertEquals(listOf(1), picked)
        assertEquals(listOf(Color.BLACK, green), rows(r.map { it.root }).map { it.name.currentTextColor })
        r[0].detail.performClick()
        val msg = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!
        // The content_extra "true-A;false-B" is split at ';' and the text after each '-' is kept,
        // whatever its flag, giving A and B one per line.
        assertEquals("A\nB", msg.text.toString())
    }

    @Test
    fun proxyAdapterSearchFilters() {
        val proxies = listOf("HK 01", "JP 02", "HK 03").map { Proxy().apply { name = it } }
        var chosen: Proxy? = null
        val adapter = ProxyAdapter(activity, proxies, object : ProxyAdapter.OnItemSelect {
            override fun onSelect(proxy: Proxy) { chosen = proxy }
        })
        adapter.setSearch("HK")
        assertEquals(2, adapter.itemCount)
        val holder = adapter.createViewHolder(parent, 0)
        // Searching "HK" keeps HK 01 and HK 03, so position 1 of the filtered list is HK 03.
        adapter.bindViewHolder(holder, 1)
        holder.binding.item.performClick()
        assertEquals("HK 03", chosen!!.name)
        // An empty search brings back every proxy.
        adapter.setSearch("")
        assertEquals(3, adapter.itemCount)
    }
}
