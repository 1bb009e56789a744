/*
 * Shows a purchase screen for one plan passed in as a JSON intent extra and lets the user pick a
 * billing period, a payment method and optionally a coupon before ordering. initView fills the
 * views and wires the adapters and click listeners. The adapter callbacks, and coupon() (called
 * back by BuySubLogic after a successful coupon check), update the shared fields item, payType and
 * coupon. The price text on screen is what placeOrder sends as the price, so a discounted total
 * written by coupon() changes the amount that is ordered.
 */
package com.github.kr328.main

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.github.kr328.main.adapter.PayAdapter
import com.github.kr328.main.adapter.PeriodAdapter
import com.github.kr328.main.base.BaseActivity
import com.github.kr328.main.bean.Pay
import com.github.kr328.main.bean.Plan
import com.github.kr328.main.bean.UseCoupon
import com.github.kr328.main.databinding.ActivityBuySubBinding
import com.github.kr328.main.dialog.NoticeDialog
import com.github.kr328.main.utils.parseJson
import com.github.kr328.main.utils.toast

class BuySubActivity : BaseActivity() {
    private lateinit var binding: ActivityBuySubBinding
    /**
     * Parsed on first access in initView; the !! throws if the "data" extra is absent.
     */
    private val plan by lazy {
        parseJson(intent.getStringExtra("data")!!, Plan::class.java)
    }
    private val logic = BuySubLogic(this)
    private var item: Plan.Item? = null
    private val pays = mutableListOf<Pay>()
    /**
     * Stays empty when no payment method is configured, and is still sent as the order type.
     */
    private var payType = ""
    /**
     * An empty code means no coupon is sent with the order.
     */
    private var coupon = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatus(true)
        binding = ActivityBuySubBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {

        binding.back.setOnClickListener {
            finish()
        }

        binding.name.text = plan.name

        // With no items, placeholders are shown and item stays null, so both the coupon and buy
        // buttons only toast.
        if (plan.items == null || plan.items!!.isEmpty()) {
            binding.money.text = "--"
            binding.per.text = ""
        } else {
            binding.money.text = plan.items!![0].price
            binding.per.text = String.format("/%s", plan.items!![0].content.class_expireComment)
        }

        if (plan.items != null && plan.items!!.isNotEmpty()) {
            binding.price.text = plan.items!![0].price
            item = plan.items!![0]
        }

        // The callback receives the clicked position; the coupon is cleared because its discount
        // was computed for the previous item's id.
        binding.period.adapter = PeriodAdapter(this, plan.items ?: arrayListOf()) {
            binding.price.text = plan.items!![it].price
            item = plan.items!![it]
            coupon = ""
            binding.couponInfo.visibility = View.GONE
        }

        // A method is offered only when its key in the stored payments JSON holds a non-empty
        // string; alipay is added first, so it becomes the default when both exist.
        getSharedPreferences()?.let { it ->
            it.getString("payments", null)?.let {
                val json = JSON.parseObject(it)
                if (!TextUtils.isEmpty(json.getString("alipay"))) {
                    Pay().let {pay->
                        pay.type = "alipay"
                        pay.name = "支付宝"
                        pays.add(pay)
                    }
                }
                if (!TextUtils.isEmpty(json.getString("wechat"))) {
                    Pay().let {pay->
                        pay.type = "wechat"
                        pay.name = "微信"
                        pays.add(pay)
                    }
                }
            }
        }

        binding.pay.adapter = PayAdapter(this, pays) {
            payType = pays[it].type
        }

        // Defaults payType to the first listed method so an order can be placed without tapping
        // the list.
        if (pays.isEmpty()) {
            binding.type.visibility = View.GONE
        } else {
            binding.type.visibility = View.VISIBLE
            payType = pays[0].type
        }

        binding.useCoupon.setOnClickListener {
            val couponStr = binding.coupon.text.toString()
            if (couponStr.isEmpty()) {
                toast("请输入优惠券码", this)
                return@setOnClickListener
            }
            if (item == null) {
                toast("请选择支付周期", this)
                return@setOnClickListener
            }
            // The !! on id throws if the selected item has no id.
            logic.coupon(item!!.id!!, couponStr)
        }

        binding.buy.setOnClickListener {
            if (item == null) {
                toast("请选择支付周期", this)
                return@setOnClickListener
            }
            val shp = getSharedPreferences()!!
            // A stored value of 0, which is also the default when the key is missing, skips the
            // change confirmation.
            val planId = shp.getInt("planId", 0)
            // Confirm before an existing subscription gets replaced by a different plan
            if (planId != 0 && planId != item!!.id) {
                val dialog = NoticeDialog(this,
                    "请注意，变更订阅会导致当前订阅被新订阅覆盖", "变更提示", LBtn = "確定", RBtn = "取消")
                // The order is placed only when the dialog reports true; otherwise nothing is
                // sent.
                dialog.setOnSelect {
                    if (it) {
                        logic.placeOrder(item!!, coupon, payType, binding.price.text.toString())
                    }
                }
                dialog.show()
                return@setOnClickListener
            }
            logic.placeOrder(item!!, coupon, payType, binding.price.text.toString())
        }

    }

    /**
     * Stores the code so a later placeOrder sends it, and replaces the price text with the
     * discounted total that the buy button then submits.
     */
    fun coupon(coupon: String, useCoupon: UseCoupon) {
        this.coupon = coupon
        binding.couponInfo.visibility = View.VISIBLE
        binding.yue.text = useCoupon.balance_price
        binding.youhui.text = useCoupon.coupon_price
        binding.price.text = useCoupon.total
    }
}
