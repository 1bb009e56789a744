/*
 * Shows a list of proxies passed in as a JSON array under the "data" extra, lets the user pick
 * one, and records and applies that choice. onCreate parses the list, and initView builds the
 * ProxyAdapter, shows the current entry and starts selectSpeed. selectSpeed fills each proxy's
 * delay either from its status text or from a ping run on its own thread. Picking an item saves
 * its name under "currentProxy", calls patchSelector through withClash for the Contans.RULE()
 * group, and finishes with RESULT_OK. Tapping the current-proxy row removes the saved
 * "proxies_list", shows a wait state and sends HomeActivity.REFRESH_SUB; receive replaces the list
 * when REFRESH_SUB_FINISH arrives with new data.
 */
package com.github.kr328.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.github.kr328.clash.util.withClash
import com.github.kr328.main.adapter.ProxyAdapter
import com.github.kr328.main.base.BaseActivity
import com.github.kr328.main.bean.Proxy
import com.github.kr328.main.data.DataRoad
import com.github.kr328.main.data.DataRoadReceiver
import com.github.kr328.main.databinding.ActivitySelectProxyBinding
import com.github.kr328.main.utils.Contans
import com.github.kr328.main.utils.EmojiFilterUtil
import com.github.kr328.main.utils.IconUtils
import com.github.kr328.main.utils.L
import com.github.kr328.main.utils.TestUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SelectProxyActivity : BaseActivity(), DataRoadReceiver, CoroutineScope by MainScope() {
    /**
     * Created on the main thread, so posted work runs there; it carries ping results back to the
     * views and delays finish.
     */
    private val handler = Handler()
    /**
     * The adapter is given this same list instance, so clear and addAll here change what it shows
     * once notifyDataSetChanged runs.
     */
    private val proxies = ArrayList<Proxy>()
    private lateinit var adapter: ProxyAdapter
    lateinit var binding: ActivitySelectProxyBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatus(true)
        binding = ActivitySelectProxyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        DataRoad.register(this)
        proxies.addAll(
            JSON.parseArray(
                intent.getStringExtra("data"),
                Proxy::class.java
            )
        )
        // initView must run after the list is filled, because it picks the current entry from
        // proxies and starts pings for them.
        initView()
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate.
        DataRoad.unRegister(this)
        super.onDestroy()
    }

    private fun initView() {
        // Read once, before any pick on this screen; it is null when no name was saved.
        val cur = getSharedPreferences()!!.getString("currentProxy", null)
        adapter = ProxyAdapter(this, proxies, object : ProxyAdapter.OnItemSelect {
            override fun onSelect(proxy: Proxy) {
                setCurrent(proxy)
                // The selector is patched in a separate coroutine, so the delayed finish below
                // does not wait for it.
                setGroupSelected(Contans.RULE(), proxy.name)
                adapter.notifyDataSetChanged()
                // Finishing 500 ms later leaves the new selection on screen briefly.
                setResult(RESULT_OK)
                handler.postDelayed({
                    finish()
                }, 500)
            }

        })
        binding.selectList.adapter = adapter
        binding.proxyNow.item.setOnClickListener {
            // commit writes synchronously and returns whether the write succeeded; the result only
            // decides whether "reload" is logged.
            val rem = getSharedPreferences()!!.edit().remove("proxies_list").commit()
            if (rem) {
                L.e("reload")
            }
            showWait()
            DataRoad.notice(HomeActivity.REFRESH_SUB)
        }
        // Runs before the loop below, so offline or maintenance entries already carry their status
        // text as delay when setCurrent shows them.
        selectSpeed()
        // Shows the saved "currentProxy" if it is still in the list, otherwise the first entry if
        // there is one.
        for (proxy in proxies) {
            if (proxy.name == cur) {
                setCurrent(proxy)
                return
            }
        }
        if (proxies.isNotEmpty()) setCurrent(proxies[0])
    }

    private fun setCurrent(proxy: Proxy) {
        binding.selectCurrent.visibility = View.VISIBLE
        binding.proxyNow.item.visibility = View.VISIBLE
        binding.proxyNow.itemName.text = proxy.name
        binding.proxyNow.itemSignal.setDelay(proxy.delay)
        binding.proxyNow.itemIcon.setImageResource(IconUtils.getInstance().getIcon(proxy.name))
    }

    private fun setGroupSelected(group: String, name: String) {
        getSharedPreferences()!!.edit().putString("currentProxy", name).apply()
        // Launches in a fresh MainScope rather than the activity's own scope.
        MainScope().launch {
            setGroupSelectedBlock(group, name)
        }
    }

    private suspend fun setGroupSelectedBlock(group: String, name: String) {
        withClash { patchSelector(group, name) }
    }

    private fun selectSpeed() {
        // Re-read on each call, so after a pick or a refresh it matches the latest saved name.
        val cur = getSharedPreferences()!!.getString("currentProxy", null)
        for (proxy in proxies) {
            // Offline or maintenance nodes show their status text instead of a ping result
            if (proxy.text.contains("离线") || proxy.text.contains("维护")) {
                // The delay holds the status text with emoji removed, so such a row shows that
                // text where a ping time would be.
                proxy.delay = EmojiFilterUtil.filterEmoji(proxy.text)
                if (proxy.name == cur) {
                    setCurrent(proxy)
                }
            } else {
                // Entries with an empty node_ip keep whatever delay they already had.
                if (!TextUtils.isEmpty(proxy.node_ip)) {
                    // One thread per proxy; the threads finish in any order, and each posts back
                    // to the handler so view updates happen on the main thread.
                    Thread {
                        val ping = TestUtils.ping(proxy.node_ip)
                        // An empty ping result is shown as "--".
                        proxy.delay = if (TextUtils.isEmpty(ping)) "--" else ping
                        handler.post {
                            if (proxy.name == cur) {
                                setCurrent(proxy)
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }.start()
                }
            }
        }
        // Refreshes once now for the status-text delays; each ping result triggers another refresh
        // when it arrives.
        adapter.notifyDataSetChanged()
    }

    override fun receive(name: String?, data: Intent?) {
        // Only REFRESH_SUB_FINISH is handled; the wait state is dismissed even when no data comes
        // back.
        if (REFRESH_SUB_FINISH == name) {
            dismissWait()
            if (data != null) {
                val s = data.getStringExtra("data")
                if (s != null) {
                    // The list is replaced in place so the adapter's reference stays valid.
                    proxies.clear()
                    proxies.addAll(JSON.parseArray(s, Proxy::class.java))
                    selectSpeed()
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        const val REFRESH_SUB_FINISH = "REFRESH_SUB_FINISH"
    }
}
