/*
 * Finishes a HomeLogic proxy request. A failure either asks logic.proxies again with times plus
 * one or ends quietly, and a successful body is cached and then handed to logic.host.
 */
package com.github.kr328.main

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.github.kr328.main.bean.Proxy
import com.github.kr328.main.utils.Contans
import com.github.kr328.main.utils.HttpUtils
import java.io.IOException
import okhttp3.Call

/**
 * Answer of GET Contans.PROXY(): stores the nodes as "proxies_list" and shows them. A network
 * error retries after 1 s, up to Contans.RETRY_TIMES.
 */
class ProxiesCallback(private val times: Int, private val logic: HomeLogic) :
    HttpUtils.HttpUtilsCallback {

    override fun onFailure(call: Call, e: Exception) {
        // Only an IOException retries, and only while times is below RETRY_TIMES. Any other
        // failure, or the final attempt, leaves the shown list as it was.
        if (e is IOException && times < Contans.RETRY_TIMES) {
            Handler(Looper.getMainLooper()).postDelayed({
                logic.proxies(times + 1)
            }, 1000)
        }
    }

    override fun onResponse(call: Call, result: String) {
        val obj = JSON.parseObject(result)
        if (obj.getIntValue("ret") == 1) {
            // A missing data array becomes "[]", so the cached string and the shown list are both
            // empty.
            val data = obj.getJSONArray("data")?.toJSONString() ?: "[]"
            val list = JSON.parseArray(data, Proxy::class.java)
            logic.host.getSharedPreferences()!!.edit().putString("proxies_list", data).apply()
            logic.host.proxies(list)
        }
    }
}
