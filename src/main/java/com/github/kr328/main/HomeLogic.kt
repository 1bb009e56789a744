/*
 * Drives the home screen after login: it fetches a remote config, then the proxy list and the
 * user's account, and writes the results into the host activity's views and shared preferences.
 * onCreate starts getConfig, and every way out of getConfig except a pending retry ends by calling
 * proxies and initUser, so those two always follow the config step. Network failures that are
 * IOExceptions are retried one second later through a main-looper Handler, counting attempts
 * against Contans.RETRY_TIMES. The wait indicator shown by getConfig is dismissed when initUser
 * gets any response or gives up.
 */
package com.github.kr328.main

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LifecycleObserver
import coil.load
import com.alibaba.fastjson.JSON
import com.github.kr328.main.bean.Proxy
import com.github.kr328.main.model.ClashModel
import com.github.kr328.main.utils.Contans
import com.github.kr328.main.utils.HttpUtils
import com.github.kr328.main.utils.VipNameUtils
import com.github.kr328.main.utils.appName
import im.crisp.client.Crisp
import java.io.IOException
import okhttp3.Call

class HomeLogic(val host: HomeActivity) : LifecycleObserver {

    /**
     * Used only to post delayed retries, so each retry runs on the main thread after 1000 ms.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun onCreate() {
        getConfig()
    }


    /**
     * times counts retries already made; a retry is scheduled only while times < RETRY_TIMES, so
     * there are at most RETRY_TIMES + 1 requests, e.g. 3 requests when RETRY_TIMES is 2.
     */
    private fun getConfig(times: Int = 0) {
        host.showWait()
        HttpUtils.get(Contans.CONFIG(), null, object : HttpUtils.HttpUtilsCallback {
            override fun onFailure(call: Call, e: Exception) {
                // Only IOExceptions are retried; any other exception, or the last IOException,
                // goes straight to the fallback branch.
                if (e is IOException && times < Contans.RETRY_TIMES) {
                    handler.postDelayed({
                        getConfig(times + 1)
                    }, 1000)
                } else {
                    // Giving up on the config does not stop startup: the proxies and user info are
                    // still loaded without it.
                    host.dismissWait()
                    Log.e("===", "e", e)
                    proxies()
                    initUser()
                }

            }

            override fun onResponse(call: Call, response: String) {
                val obj = JSON.parseObject(response)
                // Only ret == 1 applies the config; any other ret value skips it but still reaches
                // proxies and initUser below.
                if (obj.getIntValue("ret") == 1) {
                    val config = obj.getJSONObject("config")
                    val crisp_id = config.getString("crisp_id")
                    val node_class_name = config.getString("node_class_name")
                    val android_shop_show = config.getBoolean("android_shop_show")
                    try {
                        // node_class_name holds a JSON array encoded as a string, so it is parsed
                        // a second time; a missing or malformed value is caught here and the rest
                        // of the config still applies.
                        val parseArray = JSON.parseArray(node_class_name, String::class.java)

                        VipNameUtils.setNames(parseArray.toTypedArray())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Kept in its own try so that a missing left_button or baseUrl does not
                    // prevent the Crisp setup that follows.
                    try {
                        val leftButton = config.getJSONObject("left_button")
                        val baseUrl = config.getString("baseUrl")
                        host.showButtons(baseUrl,leftButton)
                    } catch (e:Exception) {
                        e.printStackTrace()
                    }
                    // Crisp is configured before the contact entry gets its listener, so the chat
                    // opened through KefuActivity has the crisp_id set.
                    Crisp.configure(host.application, crisp_id)

                    host.binding.homeLeft.homeLeftContact.setOnClickListener {
                        host.startActivity(Intent(host, KefuActivity::class.java))
                        host.closeDrawer(1000)
                    }
                    host.getSharedPreferences()?.apply {
                        val edit = edit()
                        edit?.apply {
                            // Stores the raw payment config string under the key payments.
                            putString("payments", config.getString("payment"))
                            apply()
                        }
                    }
                }
                // Runs for every response, whatever its ret value.
                proxies()
                initUser()

            }

        })
    }

    /**
     * Shows the cached list from proxies_list at once, then always requests a fresh one, passing
     * times and this logic object to ProxiesCallback. The cache is used only when it is non-empty
     * text starting with "[" and parses to a non-empty list, so a blank or non-array value leaves
     * the view untouched.
     */
    fun proxies(times: Int = 0) {
        val preferences = host.getSharedPreferences()!!
        val string = preferences.getString("proxies_list", null)
        if (!TextUtils.isEmpty(string)) {
            string?.let {
                if (it.startsWith("[")) {
                    val parseArray = JSON.parseArray(it, Proxy::class.java)
                    if (!parseArray.isEmpty()) host.proxies(parseArray)
                }
            }
        }

        HttpUtils.get(Contans.PROXY(), null, ProxiesCallback(times, this))
    }

    /**
     * Uses the same retry scheme as getConfig; after the last failure it only dismisses the wait
     * indicator, leaving the user views unset.
     */
    private fun initUser(times: Int = 0) {
        HttpUtils.get(Contans.USER_INFO(), null, object : HttpUtils.HttpUtilsCallback {
            override fun onFailure(call: Call, e: Exception) {
                if (e is IOException && times < Contans.RETRY_TIMES) {
                    handler.postDelayed({
                        initUser(times + 1)
                    }, 1000)
                } else host.dismissWait()
            }

            override fun onResponse(call: Call, response: String) {
                // Dismissed before parsing, so every response, including error ret values, ends
                // the wait.
                host.dismissWait()
                val obj = JSON.parseObject(response)
                if (obj.getIntValue("ret") == 1) {
                    val info = obj.getJSONObject("info")

                    val user = info.getJSONObject("user")

                    val userName = user.getString("user_name")
                    val gravatar = info.getString("gravatar") // 用户头像

                    val email = user.getString("email")

                    val plan = user.getIntValue("class")

                    val classExpire = user.getString("class_expire")

                    val split = classExpire?.trim()?.split(" ".toRegex())?.toTypedArray()

                    var expired_at = ""

                    if (!split.isNullOrEmpty()) {
                        expired_at = split[0]
                    }

                    val ssrSubToken = info.getString("ssrSubToken") ?: ""

                    val sharedPreferences = host.getSharedPreferences()!!

                    // The previous token, subLink and refreshn are read before the writes below
                    // replace them, so the check that chooses between refreshSub and updateSub
                    // compares against the old values.
                    val token = sharedPreferences.getString("token", null) // 记录已有的token

                    val subLink = host.getSharedPreferences()!!.getString("subLink", null)

                    val refreshn = host.getSharedPreferences()!!.getBoolean("refreshn", false)

                    val subUrl = info.getString("subUrl")

                    // For V2Board the plan name comes from plan.name, or from plan as a plain
                    // string when that lookup throws; it is repeated eight times so the names
                    // table holds only this plan's name.
                    if (Contans.isV2Board()) {
                        val planName = try {
                            user.getJSONObject("plan").getString("name")
                        } catch (e: Exception) {
                            user.getString("plan")
                        }
                        VipNameUtils.setNames(arrayOf(planName,planName,planName,planName,planName,planName,planName,planName))
                    }

                    host.binding.homeLeft.homeName.text = userName
                    // An empty avatar URL shows the app icon, and a failed load falls back to the
                    // same icon.
                    if (TextUtils.isEmpty(gravatar)) {
                        host.binding.homeLeft.homeHead.setImageResource(R.mipmap.icon)
                    } else {
                        host.binding.homeLeft.homeHead.load(gravatar) {
                            error(R.mipmap.icon)
                        }
                    }
                    // A class above zero counts as an active membership; zero or a negative value
                    // clears the stored subscription instead.
                    if (plan > 0) {
                        host.binding.homeLeft.plan.text = VipNameUtils.getName(plan)
                        host.getSharedPreferences()!!
                            .edit()
                            .putInt("planId", plan)
                            .apply()

                        host.getSharedPreferences()!!
                            .edit()
                            .putString("userName", userName)
                            .putString("email", email)
                            .putString("token", ssrSubToken)
                            .putString("subLink", subUrl)
                            .putBoolean("refreshn", true)
                            .apply()

                        // A full refreshSub runs when the token changed, when a non-null subUrl
                        // differs from the stored one, or when refreshn was false; with the same
                        // token, the same subUrl and refreshn true, only ClashModel.updateSub is
                        // called.
                        if (ssrSubToken != token
                            || (subUrl != null && subUrl != subLink)
                            || !refreshn
                        ) {
                            host.refreshSub(ssrSubToken, subUrl)
                        } else {
                            ClashModel.updateSub()
                        }

                    } else {
                        // Removing refreshn here makes the next active-membership response take
                        // the refreshSub path, since refreshn then reads false.
                        host.binding.homeLeft.plan.text = "未开通会员"
                        host.getSharedPreferences()!!.edit().run {
                            remove("planId")
                            apply()
                        }
                        // clear
                        host.getSharedPreferences()!!.edit()
                            .remove("token")

                            .remove("subLink")
                            .remove("refreshn")
                            .apply()

                        ClashModel.clearSub()

                    }
                    // Runs only for ret == 1, after the user views are set.
                    global()
                } else if (obj.getIntValue("ret") == -1) {
                    // ret == -1 marks the session as no longer valid; commit writes synchronously,
                    // and the login screen opens only if that write succeeded.
                    Toast.makeText(host, "登录状态失效", Toast.LENGTH_SHORT).show()
                    if (host.getSharedPreferences()!!.edit()
                            .putBoolean("login", false).commit()
                    ) {
                        host.startActivity(Intent(host, LogInActivity::class.java))
                        host.finish()
                    }
                } else {
                    // Any other ret value shows the server's msg, or an empty toast when msg is
                    // missing.
                    Toast.makeText(
                        host,
                        obj.getString("msg") ?: "",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        })
    }

    private fun global() {
        host.binding.homeCenter.homeTitle.text = appName(host)

    }

    /**
     * Clears the login flag and token with a synchronous commit, and opens the login screen and
     * finishes the host only when that write succeeds.
     */
    fun logOut() {
        if (host.getSharedPreferences()!!.edit()
                .putBoolean("login", false)
                .remove("token")
                .commit()
        ) {
            host.startActivity(Intent(host, LogInActivity::class.java))
            host.finish()
        }
    }

}
