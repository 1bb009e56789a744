/*
 * Lists the panel's plans, each with its first period's price, and hands a tapped plan to
 * BuySubActivity as JSON. load fetches Contans.SHOP() behind the wait dialog and retries an
 * IOException after 1 s through handler. On ret 1 it refills plans and the adapter's labels
 * together, so a row position picks the same plan. onDestroy drops pending retries.
 */
package com.github.kr328.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.app.ActivityCompat
import com.alibaba.fastjson.JSON
import com.github.kr328.main.base.BaseActivity
import com.github.kr328.main.bean.Plan
import com.github.kr328.main.utils.Contans
import com.github.kr328.main.utils.HttpUtils
import com.github.kr328.main.utils.toast
import java.io.IOException
import okhttp3.Call

/**
 * The panel's plans in a list; a tap opens BuySubActivity with that plan as JSON.
 */
class ShopActivity : BaseActivity() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept in the same order as the adapter's strings, because the click listener indexes it by
     * row position.
     */
    private val plans = mutableListOf<Plan>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)
        ActivityCompat.requireViewById<View>(this, R.id.shop_back).setOnClickListener { finish() }
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mutableListOf<String>())
        val list = ActivityCompat.requireViewById<ListView>(this, R.id.shop_list)
        list.adapter = adapter
        // The empty view shows until a response fills the adapter, and again if the panel sends no
        // plans.
        list.emptyView = ActivityCompat.requireViewById(this, R.id.shop_empty)
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(
                Intent(this, BuySubActivity::class.java)
                    .putExtra("data", JSON.toJSONString(plans[position]))
            )
        }
        load()
    }

    /**
     * times counts the attempts already made, starting at 0 from onCreate.
     */
    private fun load(times: Int = 0) {
        showWait()
        HttpUtils.get(Contans.SHOP(), null, object : HttpUtils.HttpUtilsCallback {
            override fun onFailure(call: Call, e: Exception) {
                // Each retry calls load, and so showWait, again. showWait does nothing while the
                // dialog shows, so one dialog stays up across retries until the final answer
                // dismisses it.
                if (e is IOException && times < Contans.RETRY_TIMES) {
                    handler.postDelayed({ load(times + 1) }, 1000)
                } else {
                    dismissWait()
                    toast("获取套餐失败", this@ShopActivity)
                }
            }

            override fun onResponse(call: Call, result: String) {
                dismissWait()
                val json = JSON.parseObject(result)
                if (json.getIntValue("ret") == 1) {
                    plans.clear()
                    // A null parse result, such as when data is absent, is stored as an empty
                    // list.
                    plans.addAll(JSON.parseArray(json.getString("data"), Plan::class.java) ?: emptyList())
                    adapter.clear()
                    adapter.addAll(plans.map { plan ->
                        val price = plan.items?.firstOrNull()?.price
                        // A plan whose first item has no price shows only its name. For example,
                        // name "Basic" with price "10" gives "Basic  ¥10", with two spaces before
                        // the ¥ sign.
                        if (price.isNullOrEmpty()) plan.name ?: "" else "${plan.name ?: ""}  ¥$price"
                    })
                } else {
                    toast(json.getString("msg"), this@ShopActivity)
                }
            }
        })
    }

    override fun onDestroy() {
        // Removes pending retries so that load can't run, and show a dialog, after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
