/*
 * Drives the purchase flow against the mock panel. Picking a shop plan opens the buy screen with
 * that plan's JSON. A coupon fills in balance, discount and total, and confirming the order posts
 * a form and opens the returned payment url. A second case checks that the coupon's input checks
 * run in order: code first, then payment period.
 */
package com.github.kr328.main

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BuySubActivityTest : PanelTest() {
    private fun buy(intent: Intent) =
        Robolectric.buildActivity(BuySubActivity::class.java, intent).setup().get()

    private fun BuySubActivity.useCoupon(code: String) {
        requireViewById<EditText>(R.id.coupon).setText(code)
        requireViewById<View>(R.id.use_coupon).performClick()
    }

    @Test
    fun shopPlanCouponConfirmAndOrder() {
        // The payment key saved here becomes the type sent with the order.
        prefs.edit().putString("payments", """{"alipay":"1"}""").putInt("planId", 3).commit()
        answer("api/v1/shop", """{"ret":1,"data":[{"name":"Pro","items":[{"id":7,"price":"30","cycle":"m"}]}]}""")
        answer("api/v1/coupon", """{"ret":1,"data":{"balance_price":"5","coupon_price":"6","total":"19"}}""")
        answer("api/v1/bob/payment/purchase", """{"ret":1,"url":"https://pay.test/o/1"}""")
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        val list = shop.requireViewById<ListView>(R.id.shop_list)
        idleUntil { list.adapter.count == 1 }
        list.performItemClick(null, 0, 0)
        val open = shadowOf(shop).nextStartedActivity
        assertEquals(BuySubActivity::class.java.name, open.component!!.className)
        assertEquals("Pro", JSON.parseObject(open.getStringExtra("data")).getString("name"))

        // The intent the shop started is replayed, so the buy screen gets the same data extra.
        val a = buy(open)
        a.useCoupon("C20")
        idleUntil { a.requireViewById<View>(R.id.coupon_info).visibility == View.VISIBLE }
        val bar = a.requireViewById<View>(R.id.buy).parent as View
        // The coupon reply's figures appear as given; the total of 19, not the item's price of 30,
        // is what the order later sends.
        assertEquals(listOf("5", "6", "19"), listOf(a.requireViewById(R.id.yue), a.requireViewById(R.id.youhui),
            bar.requireViewById<TextView>(R.id.price)).map { it.text.toString() })

        bar.requireViewById<View>(R.id.buy).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        val pay = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://pay.test/o/1", pay.action to pay.dataString)
        // The form body is split on & and = into a key-to-value map, without decoding.
        val form = request("api/v1/bob/payment/purchase").body.readUtf8().split("&")
            .associate { it.substringBefore("=") to it.substringAfter("=") }
        assertEquals(mapOf("shopid" to "7", "shopcoupon" to "C20", "type" to "alipay", "price" to "19"),
            form.filterKeys { it in setOf("shopid", "shopcoupon", "type", "price") })
    }

    @Test
    fun couponNeedsCodeThenPeriod() {
        // A plan without items leaves no period to choose, so a valid code still stops at the
        // period prompt.
        val a = buy(Intent().putExtra("data", """{"name":"Empty"}"""))
        a.useCoupon("")
        assertEquals("请输入优惠券码", ShadowToast.getTextOfLatestToast())
        a.useCoupon("C20")
        assertEquals("请选择支付周期", ShadowToast.getTextOfLatestToast())
    }
}
