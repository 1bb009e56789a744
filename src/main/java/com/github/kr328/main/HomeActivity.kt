/*
 * Drives the home screen. It turns the proxy service on and off, shows how long the connection has
 * been up, lets the user pick a node and switch between rule and global routing, and hosts a side
 * drawer of links. HomeLogic is created in onCreate and calls back into refreshSub, showButtons
 * and proxies. Service events reach this screen through Remote.broadcasts only between onStart and
 * onStop, and each is relayed to onClashStarted, onClashStopped or onClashProfileLoaded. Shared
 * preferences keys "mode", "currentProxy", "token" and "subLink" carry the user's choices across
 * these paths and across restarts.
 */
package com.github.kr328.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.NetworkSettingsActivity
import com.github.kr328.clash.common.compat.getColorCompat
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.remote.Broadcasts
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.util.startClashService
import com.github.kr328.clash.util.stopClashService
import com.github.kr328.clash.util.withClash
import com.github.kr328.main.base.BaseActivity
import com.github.kr328.main.bean.Proxy
import com.github.kr328.main.data.DataRoad
import com.github.kr328.main.data.DataRoadReceiver
import com.github.kr328.main.databinding.ActivityHomeBinding
import com.github.kr328.main.model.ClashModel
import com.github.kr328.main.utils.Contans
import com.github.kr328.main.utils.FocusRouteUtil
import com.github.kr328.main.utils.HttpUtils
import com.github.kr328.main.utils.IconUtils
import com.github.kr328.main.utils.TestUtils
import com.github.kr328.main.utils.UpdateUtil
import com.github.kr328.main.utils.fit2
import com.github.kr328.main.utils.showSnackException
import com.github.kr328.main.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The activity is its own CoroutineScope, backed by mainScope, so every launch here runs on the
 * main dispatcher and is cancelled in onDestroy.
 */
class HomeActivity : BaseActivity(), DataRoadReceiver, CoroutineScope {

    lateinit var binding: ActivityHomeBinding
    private lateinit var logic: HomeLogic

    private val mainScope = MainScope()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Local copy of the node list last passed to proxies(). The node picker is fed from it, and
     * the picker's result is looked up in it by name.
     */
    private val proxies = mutableListOf<Proxy>()

    /**
     * True while a subscription download started by refreshSub is running. It blocks the start
     * button and a second REFRESH_SUB, and only the callback given to ClashModel.refreshSub clears
     * it.
     */
    private var loading = false

    /**
     * Makes onClashProfileLoaded act once per connection. onClashStopped resets it.
     */
    private var changed = false

    /**
     * Time of the previous long press on the title. Presses at t and t+1500 ms open MainActivity;
     * presses at t and t+2500 ms only store the newer time.
     */
    private var longClick = 0L

    /**
     * Start of the current connection in epoch milliseconds. The timer shows the time elapsed
     * since this value.
     */
    private var timerStart = System.currentTimeMillis()

    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    val clashRunning: Boolean
        get() = ClashModel.clashRunning

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatus(true)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Set before HomeLogic is created, so anything it starts sees the stored token. Missing
        // preferences or a missing key give an empty string.
        HttpUtils.token = getSharedPreferences()?.getString("userToken", "") ?: ""
        initView()
        logic = HomeLogic(this)
        // From here HomeLogic receives lifecycle events as an observer, and its onCreate is also
        // called directly once.
        lifecycle.addObserver(logic)
        logic.onCreate()
        startService(Intent(this,RestartService::class.java))
        // Registered for the whole activity lifetime and removed in onDestroy, so receive() can
        // get REFRESH_SUB even while the screen is stopped.
        DataRoad.register(this)
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(trafficReceiver, IntentFilter(Contans.TRAFFIC_BROADCAST))
        UpdateUtil.checkUpdate(this)
    }

    override fun onStart() {
        super.onStart()
        // Service events are observed only while the screen is visible. Starts or stops that
        // happen while it is stopped do not reach this screen.
        Remote.broadcasts.addObserver(receiver)
    }

    override fun onStop() {
        super.onStop()
        Remote.broadcasts.removeObserver(receiver)
    }

    override fun onDestroy() {
        DataRoad.unRegister(this)
        // Cancelling also drops pending launches, including the delayed restart queued in
        // receive().
        mainScope.cancel()
        // unregisterReceiver throws if the receiver is not registered. Any exception here is
        // swallowed so that super.onDestroy still runs.
        try {
            unregisterReceiver(trafficReceiver)
        } catch (e: Exception) {

        }
        super.onDestroy()
    }

    private fun initView() {
        val title = intent.getStringExtra("title")
        if (!TextUtils.isEmpty(title)) {
            binding.homeCenter.homeTitle.text = title
        }
        // Moves focus into the drawer when it opens and back to the mode switch when it closes, so
        // key navigation lands on a visible control.
        binding.homeDrawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                binding.homeLeft.homeLeftInvite.requestFocus()
            }

            override fun onDrawerClosed(drawerView: View) {
                binding.homeCenter.type.requestFocus()
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
        binding.homeCenter.homeTitle.setOnLongClickListener {
            val current = System.currentTimeMillis()
            if (current - longClick < 2000) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                longClick = current
            }
            true
        }
        binding.homeLeft.homeLeftShop.setOnClickListener {
            startActivity(Intent(this, ShopActivity::class.java))
            // Goes through closeDrawer's postDelayed path, so the drawer closes one second after
            // the new activity is started. Nothing happens if the drawer is already closed.
            closeDrawer(1000)
        }
        binding.homeLeft.homeLeftOfficial.setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java).putExtra("url", Contans.BASE()))
            closeDrawer(1000)
        }
        binding.homeLeft.homeLeftInvite.setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java).putExtra("url", Contans.INVITE()))
            closeDrawer(1000)
        }
        binding.homeLeft.homeLeftContact.setOnClickListener {
            toast("暂无客服信息", this)
            closeDrawer(1000)
        }
        binding.homeLeft.homeLeftSetting.setOnClickListener {
            startActivity(Intent(this, NetworkSettingsActivity::class.java))
            closeDrawer(1000)
        }
        binding.homeLeft.homeLeftLogout.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定退出登录？")
                .setPositiveButton("确定") { dialog, which ->
                    if (clashRunning) {
                        // The service is stopped only if it is running, before the drawer closes
                        // and HomeLogic logs out.
                        stopClashService(this)
                    }
                    closeDrawer()
                    dialog?.dismiss()
                    logic.logOut()
                }
                .setNegativeButton("取消") { dialog, which ->
                    dialog?.dismiss()
                }.create().show()
        }
        binding.homeCenter.homePot.setOnClickListener {
            // With no known nodes, the picker is not opened and HomeLogic is asked to reload them.
            // The user must tap again once proxies() has delivered a list.
            if (proxies.isEmpty()) {
                showSnackException(this, "提示", "无可选节点")
                logic.proxies()
                return@setOnClickListener
            }
            // The whole list is serialized to JSON as the "data" extra. The answer comes back in
            // onActivityResult under REQUEST_CODE_SELECT.
            startActivityForResult(
                Intent(this, SelectProxyActivity::class.java)
                    .putExtra("data", JSON.toJSONString(proxies)), REQUEST_CODE_SELECT
            )
        }

        binding.homeCenter.homeStartButton.setOnClickListener {
            // Starting during a subscription download is refused, because the configuration is
            // still being fetched.
            if (loading) {
                Toast.makeText(this, "配置文件下载中，请稍等", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Neither branch changes the icon. The icon follows only the onStarted and onStopped
            // broadcasts, through onClashStarted and onClashStopped.
            if (clashRunning) {
                stopClashService(this)
            } else {
                launch {
                    ClashModel.startClash(this@HomeActivity)
                }
            }
        }
        initRule()
        ClashModel.showUpdatedTips(this)
        // Links the focus order of the mode switch, start button and node selector.
        FocusRouteUtil.makeRoute(
            binding.homeCenter.type,
            binding.homeCenter.homeStartButton,
            binding.homeCenter.homePot
        )
    }

    fun homeKefu(v: View) {
        startActivity(Intent(this, KefuActivity::class.java))
    }

    /**
     * A stored "mode" of 0, the default, highlights rule; any other value highlights global. Each
     * tap flips the stored value and the highlight, then patches the running core.
     */
    private fun initRule() {
        if (getSharedPreferences()!!.getInt("mode", 0) == 0) {
            binding.homeCenter.rule.setBackgroundResource(R.drawable.bg_circle_login)
            binding.homeCenter.global.setBackgroundColor(Color.TRANSPARENT)
            binding.homeCenter.rule.setTextColor(getColorCompat(R.color.white))
            binding.homeCenter.global.setTextColor(getColorCompat(R.color.nightSurface))
        } else {
            binding.homeCenter.global.setBackgroundResource(R.drawable.bg_circle_login)
            binding.homeCenter.rule.setBackgroundColor(Color.TRANSPARENT)
            binding.homeCenter.global.setTextColor(getColorCompat(R.color.white))
            binding.homeCenter.rule.setTextColor(getColorCompat(R.color.nightSurface))
        }
        binding.homeCenter.type.setOnClickListener {
            if (getSharedPreferences()!!.getInt("mode", 0) == 0) {
                getSharedPreferences()!!.edit().putInt("mode", 1).apply()
                binding.homeCenter.global.setBackgroundResource(R.drawable.bg_circle_login)
                binding.homeCenter.rule.setBackgroundColor(Color.TRANSPARENT)
                binding.homeCenter.global.setTextColor(getColorCompat(R.color.white))
                binding.homeCenter.rule.setTextColor(getColorCompat(R.color.nightSurface))
                // Switching to global reapplies the saved node only when Contans.RULE() is
                // "global". Switching to rule always reapplies it.
                selectMode(TunnelState.Mode.Global) {
                    if ("global" == Contans.RULE()) {
                        autoSelect()
                    }
                }
            } else {
                getSharedPreferences()!!.edit().putInt("mode", 0).apply()
                binding.homeCenter.rule.setBackgroundResource(R.drawable.bg_circle_login)
                binding.homeCenter.global.setBackgroundColor(Color.TRANSPARENT)
                binding.homeCenter.rule.setTextColor(getColorCompat(R.color.white))
                binding.homeCenter.global.setTextColor(getColorCompat(R.color.nightSurface))
                selectMode(TunnelState.Mode.Rule) { autoSelect() }
            }
        }
    }

    /**
     * Patches the mode with "GLOBAL" as the second argument inside withClash. The optional
     * callback runs in the same coroutine, only after the patch call returns.
     */
    private fun selectMode(mode: TunnelState.Mode, run: (() -> Unit)? = null) {
        launch {
            withClash {
                patchSelection(mode, "GLOBAL")
            }
            run?.invoke()
        }
    }

    /**
     * Restarts the elapsed-time display from zero. removeCallbacks comes first, so a repeated
     * start event does not leave two timers posting themselves.
     */
    fun onClashStarted() {
        Log.e("ClashLife", "onClashStarted")
        binding.homeCenter.homeStartIcon.setImageResource(R.mipmap.home_on)
        timerStart = System.currentTimeMillis()
        handler.removeCallbacks(timer)
        handler.post(timer)
    }

    /**
     * Resets changed so the next profile load applies the selection again. A null reason, or the
     * literal that receive() passes for a planned stop, shows no failure snackbar.
     */
    fun onClashStopped(reason: String?) {
        Log.e("ClashLife", "onClashStopped")
        changed = false
        binding.homeCenter.homeStartIcon.setImageResource(R.mipmap.home_off)
        handler.removeCallbacks(timer)
        binding.homeCenter.homeStartStatus.text = "未连接"
        if (reason != null && "主动关闭" != reason) {
            showSnackException(this, getString(R.string.clash_start_failure), reason)
        }
    }

    /**
     * On the first profile load after a start, the saved node is reapplied at once. One second
     * later the mode is set: Rule when Contans.RULE() is "rule", Global for any other value. Later
     * loads before a stop do nothing.
     */
    fun onClashProfileLoaded() {
        Log.e("ClashLife", "onClashProfileLoaded")
        if (!changed) {
            changed = true
            autoSelect()
            handler.postDelayed({
                selectMode(if ("rule" == Contans.RULE()) TunnelState.Mode.Rule else TunnelState.Mode.Global)
            }, 1000)
        }
    }

    /**
     * Does nothing if no node name is saved. Otherwise the saved name is selected in the group
     * named by Contans.RULE().
     */
    internal fun autoSelect() {
        val currentProxy = getSharedPreferences()!!.getString("currentProxy", null)
        if (currentProxy != null) {
            launch {
                setSelector(Contans.RULE(), currentProxy)
            }
        }
    }

    fun refreshSub(token: String, subUrl: String?) {
        // A non-empty subUrl wins. Otherwise the URL is Contans.BASE() plus a fixed path and
        // query, with the token appended as given; token "abc" makes the URL end in "&token=abc".
        val url = if (!TextUtils.isEmpty(subUrl)) subUrl!! else Contans.BASE() + "api/v1/getclash?type=%E5%AE%89%E5%8D%93&token=" + token
        loading = true
        ClashModel.refreshSub(this, url, {
            loading = false
        })
    }

    /**
     * Rebinds About to open baseUrl, replacing nothing set in initView. It also shows or hides the
     * invite entry from button1's "status". The invite entry opens baseUrl directly followed by
     * button1's "url", and this replaces the Contans.INVITE() listener set in initView.
     */
    fun showButtons(baseUrl: String, leftButton: JSONObject) {
        val button1 = leftButton.getJSONObject("button1")
        leftButton.getJSONObject("button2")
        leftButton.getJSONObject("button3")
        binding.homeLeft.homeLeftAbout.setOnClickListener {
            startActivity(
                Intent(this, WebActivity::class.java).putExtra(
                    "url",
                    baseUrl
                )
            )
            closeDrawer(1000)
        }
        if (button1.getBooleanValue("status")) {
            binding.homeLeft.homeLeftInvite.visibility = View.VISIBLE
            binding.homeLeft.homeLeftInvite.text = button1.getString("text")
            binding.homeLeft.homeLeftInvite.setOnClickListener {
                startActivity(
                    Intent(
                        this,
                        WebActivity::class.java
                    ).putExtra("url", baseUrl + button1.getString("url"))
                )
                closeDrawer(1000)
            }
        } else {
            binding.homeLeft.homeLeftInvite.visibility = View.GONE
        }
    }

    fun proxies(proxies: List<Proxy>) {
        // List inequality compares element by element. The local copy is replaced only when the
        // contents differ.
        if (proxies != this.proxies) {
            this.proxies.clear()
            this.proxies.addAll(proxies)
        }
        // Sent even when the list is unchanged, so a picker listening on DataRoad gets the refresh
        // either way.
        DataRoad.notice(SelectProxyActivity.REFRESH_SUB_FINISH, Intent().putExtra("data", JSON.toJSONString(proxies)))
        binding.homeCenter.homePot.visibility = View.VISIBLE
        if (proxies.isEmpty()) {
            binding.homeCenter.homeProxy.text = "无节点"
            return
        }
        val tag = getSharedPreferences()!!.getString("currentProxy", null)
        if (!TextUtils.isEmpty(tag)) {
            var index = -1
            // Linear search by name. With duplicate names, the first match wins.
            for (i in proxies.indices) {
                if (tag == proxies[i].name) {
                    index = i
                    break
                }
            }
            if (index != -1) {
                binding.homeCenter.homeProxyIcon.setImageResource(
                    IconUtils.getInstance().getIcon(proxies[index].name)
                )
                binding.homeCenter.homeProxy.text = proxies[index].name
                // Uses Rule mode with the node name, whatever the stored "mode" is.
                launch {
                    withClash {
                        patchSelection(TunnelState.Mode.Rule, proxies[index].name)
                    }
                }
                checkSpeed(proxies[index])
                return
            }
        }
        // Reached when no name is saved or the saved name is not in the list. The first node is
        // shown, patched in and saved as "currentProxy".
        binding.homeCenter.homeProxyIcon.setImageResource(IconUtils.getInstance().getIcon(proxies[0].name))
        binding.homeCenter.homeProxy.text = proxies[0].name
        checkSpeed(proxies[0])
        getSharedPreferences()!!.edit().putString("currentProxy", proxies[0].name).apply()
        launch {
            withClash {
                patchSelection(TunnelState.Mode.Rule, proxies[0].name)
            }
        }
    }

    /**
     * When the node text contains either status marker, that text is shown in place of a delay and
     * no ping runs. Otherwise the ping runs on a plain thread, and the result is posted to the
     * main thread because setDelay updates a view.
     */
    private fun checkSpeed(proxy: Proxy) {
        if (proxy.text.contains("离线") || proxy.text.contains("维护")) {
            binding.homeCenter.homeSignal.setDelay(proxy.text)
            return
        }
        Thread {
            val ping = TestUtils.ping(proxy.node_ip)
            handler.post {
                binding.homeCenter.homeSignal.setDelay(ping)
            }
        }.start()
    }

    /**
     * Suspends while withClash selects name inside group. Callers launch it on the main scope.
     */
    internal suspend fun setSelector(group: String, name: String) {
        withClash {
            patchSelector(group, name)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The service starts only when the request returns RESULT_OK. Any other result
                    // does nothing.
                    startClashService(this)
                }
            }
            REQUEST_CODE_SELECT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Reads back the stored "currentProxy" and updates the icon, name and delay.
                    // No selection is patched here, and a name not in proxies leaves the display
                    // unchanged.
                    val proxyTag = getSharedPreferences()!!.getString("currentProxy", null)
                    if (!TextUtils.isEmpty(proxyTag)) {
                        var index = -1
                        for (i in proxies.indices) {
                            if (proxyTag == proxies[i].name) {
                                index = i
                                break
                            }
                        }
                        if (index != -1) {
                            binding.homeCenter.homeProxyIcon.setImageResource(
                                IconUtils.getInstance().getIcon(proxies[index].name)
                            )
                            binding.homeCenter.homeProxy.text = proxies[index].name
                            checkSpeed(proxies[index])
                        }
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Redraws the elapsed time every 500 ms and stops rescheduling once the activity is finishing
     * or destroyed. For example, past = 3725 s gives hours 1, minutes 2 and seconds 5, each passed
     * through fit2.
     */
    private val timer = object : Runnable {
        override fun run() {
            if (isFinishing || isDestroyed) {
                return
            }
            val past = (System.currentTimeMillis() - timerStart) / 1000
            binding.homeCenter.homeStartStatus.text = String.format(
                "%s:%s:%s",
                (past / 60 / 60).fit2(),
                (past / 60 % 60).fit2(),
                (past % 60).fit2()
            )
            handler.postDelayed(this, 500)
        }
    }

    /**
     * Each callback is wrapped in launch, which runs its body on the main dispatcher of mainScope
     * before the UI is touched.
     */
    private val receiver = object : Broadcasts.Observer {
        override fun onProfileLoaded() {
            launch {
                this@HomeActivity.onClashProfileLoaded()
            }
        }

        override fun onProfileChanged() {
            launch {
            }
        }

        override fun onStarted() {
            launch {
                onClashStarted()
            }
        }

        override fun onStopped(cause: String?) {
            launch {
                onClashStopped(cause)
            }
        }

        override fun onServiceRecreated() {

        }
    }

    /**
     * Only REFRESH_SUB is handled, and it is ignored while a download is running. With a stored
     * "token", the service is stopped, nodes are reloaded, and after 500 ms the screen is marked
     * stopped, RestartService is started and the subscription is fetched again.
     */
    override fun receive(name: String?, data: Intent?) {
        if (name == REFRESH_SUB) {
            if (loading) {
                Toast.makeText(this, "正在更新订阅，请稍后", Toast.LENGTH_SHORT).show()
                return
            }
            // Removing "mode" makes initRule below read the default 0, so the rule highlight is
            // restored.
            getSharedPreferences()?.edit()?.remove("mode")?.commit()
            val t = getSharedPreferences()?.getString("token", null)
            initRule()
            if (t != null) {
                stopClashService(this@HomeActivity)
                logic.proxies()
                launch {
                    delay(500)
                    // The coroutine is already on the main dispatcher. This nested launch is a
                    // child of it and is cancelled with mainScope.
                    launch(Dispatchers.Main) {
                        onClashStopped("主动关闭")
                        startService(Intent(this@HomeActivity, RestartService::class.java))
                        refreshSub(t, getSharedPreferences()!!.getString("subLink", null))
                    }
                }
            }
        }
    }

    //流量广播
    private val trafficReceiver = object : BroadcastReceiver() {
        // Only logs the two values. The intent is assumed non-null.
        override fun onReceive(context: Context?, intent: Intent?) {
            val up = intent!!.getStringExtra("uploading")
            val down = intent.getStringExtra("downloading")
            Log.e("TRAFFIC", "$up - $down")
        }
    }

    /**
     * Returns whether the drawer was open. With a positive delay, the close is posted on the
     * drawer view; a delay of zero or less closes it at once.
     */
    fun closeDrawer(delay: Long = 0): Boolean {
        if (binding.homeDrawer.isDrawerOpen(Gravity.LEFT)) {
            if (delay <= 0) {
                binding.homeDrawer.closeDrawer(Gravity.LEFT)
            } else {
                binding.homeDrawer.postDelayed({
                    binding.homeDrawer.closeDrawer(Gravity.LEFT)
                }, delay)
            }
            return true
        }
        return false
    }

    /**
     * When the drawer is closed, Back sends the task to the background instead of finishing this
     * activity.
     */
    override fun onBackPressed() {
        if (closeDrawer()) {
            return
        }
        moveTaskToBack(true)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The menu key opens the drawer and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            binding.homeDrawer.openDrawer(Gravity.LEFT)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Tells the two startActivityForResult answers apart in onActivityResult.
         */
        private const val REQUEST_CODE = 40000
        private const val REQUEST_CODE_SELECT = 40001

        /**
         * DataRoad name that makes receive() restart the service with a freshly downloaded
         * subscription.
         */
        const val REFRESH_SUB = "REFRESH_SUB"
    }
}
