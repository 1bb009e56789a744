/*
 * Sends coupon-check and purchase requests through HttpUtils for BuySubActivity, showing the
 * host's wait indicator before each request and dismissing it in both the failure and response
 * callbacks. A response's "ret" equal to 1 means success; any other value toasts the response's
 * "msg". A successful coupon check passes the parsed UseCoupon back to host.coupon. A successful
 * order with a URL opens that URL and leaves a dialog that can finish the activity.
 */
package com.github.kr328.main

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.github.kr328.main.bean.Plan
import com.github.kr328.main.bean.UseCoupon
import com.github.kr328.main.dialog.NoticeDialog
import com.github.kr328.main.utils.Contans
import com.github.kr328.main.utils.HttpUtils
import com.github.kr328.main.utils.toast
import okhttp3.Call

class BuySubLogic(val host: BuySubActivity) {
    private val handler = Handler(Looper.getMainLooper())

    fun coupon(shopId: Int, coupon: String) {
        val params = hashMapOf<String, Any?>()
        // shopId is the id of the selected plan item.
        params["shopid"] = shopId
        params["shopcoupon"] = coupon
        host.showWait()
        HttpUtils.get(Contans.COUPON(), params, object : HttpUtils.HttpUtilsCallback {
            override fun onFailure(call: Call, e: Exception) {
                host.dismissWait()
                toast("使用优惠券失败", host)
            }

            override fun onResponse(call: Call, result: String) {
                host.dismissWait()
                val dataJson = JSON.parseObject(result)
                if (dataJson.getIntValue("ret") == 1) {
                    val data = dataJson.getString("data")
                    // A response with ret 1 but no "data" counts as a failure, and only its
                    // message is shown.
                    if (data != null) {
                        val useCoupon = JSON.parseObject(data, UseCoupon::class.java)
                        host.coupon(coupon, useCoupon)
                    } else toast(dataJson.getString("msg"), host)
                } else {
                    toast(dataJson.getString("msg"), host)
                }
            }
        })
    }

    fun placeOrder(item: Plan.Item, coupon: String, type: String, price: String) {
        val params = hashMapOf<String, Any?>()
        params["shopid"] = item.id
        // This is the on-screen price text, which is already the coupon total if a coupon was
        // applied.
        params["price"] = price
        params["shopauto"] = "0"
        params["shopcoupon"] = coupon
        params["cycle"] = item.cycle
        params["type"] = type
        host.showWait()
        HttpUtils.post(Contans.PURCHASE(), params, object : HttpUtils.HttpUtilsCallback {
            override fun onFailure(call: Call, e: Exception) {
                host.dismissWait()
                toast("创建订单失败", host)
            }

            override fun onResponse(call: Call, result: String) {
                host.dismissWait()
                val respJson = JSON.parseObject(result)
                if (respJson.getIntValue("ret") == 1) {
                    val url = respJson.getString("url")
                    // A response with ret 1 but no URL shows the server message instead of opening
                    // a payment page.
                    if (url.isNullOrEmpty()) {
                        toast(respJson.getString("msg"), host)
                    } else {
                        // The dialog is shown before the browser intent is started, so it is still
                        // there when the user returns; a true selection finishes the purchase
                        // screen.
                        NoticeDialog(host, "请先完成订单支付", LBtn = "已支付").apply {
                            setOnSelect {
                                if (it) host.finish()
                            }
                        }.show()
                        host.startActivity(Intent().apply {
                            action = Intent.ACTION_VIEW
                            data = Uri.parse(url)
                        })
                    }
                } else {
                    toast(respJson.getString("msg"), host)
                }
            }
        })
    }
}
