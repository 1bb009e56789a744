/*
 * Runs the login screen's network flow. At creation it fetches grant data and writes the site,
 * panel and version into Contans. It then loads platform config, requests a QR token and draws it
 * as a bitmap. It then polls with that token until the server returns a user, saves the session in
 * the host's shared preferences and opens HomeActivity. A separate email and password path writes
 * the same preference keys. Delayed retries all run through one main-looper handler, and each
 * request shows the host's wait indicator before it starts.
 */
package com.github.kr328.main

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSON
import com.github.kr328.main.utils.Contans
import com.github.kr328.main.utils.DpPxUtil
import com.github.kr328.main.utils.GrantUtil
import com.github.kr328.main.utils.HttpUtils
import com.github.kr328.main.utils.QrCodeUtil
import com.github.kr328.main.utils.UpdateUtil
import com.github.kr328.main.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import java.io.IOException

class LogInLogic(val host: LogInActivity) {
    /**
     * Bound to the main looper, so the delayed retries and polls posted here run on the main
     * thread whatever thread the HTTP callback used.
     */
    internal val handler = Handler(Looper.getMainLooper())

    fun onCreate() {
        grant()
    }

    private fun grant() {
        host.showWait()
        // The wait indicator is dismissed before the result is inspected. A null json therefore
        // ends the flow silently, with no toast and no further request.
        GrantUtil.grant { json->
            host.dismissWait()
            if (json != null) {
                if (json.getIntValue("code") == 1) {
                    // Any exception while reading the data object, such as a missing data field,
                    // is caught and reported with the same toast, and getConfig is not called.
                    try {
                        val data = json.getJSONObject("data")
                        val site = data.getString("site")
                        val panel = data.getString("panel")
                        val version = data.getString("version")
                        Contans.setBASE(site)
                        Contans.setPANEL(panel)
                        Contans.setVersion(version)
                        UpdateUtil.checkUpdate(host)
                        //获取平台跳转信息
                        getConfig()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        toast("无法解析授权信息", host)
                    }

                } else {
                    val msg = json.getString("msg")
                    toast(
                        if (TextUtils.isEmpty(msg)) "授权码无效" else msg,
                        host
                    )
                    // A rejected grant clears the stored base.
                    Contans.setBASE(null)
                }
            }
        }
    }

    /**
     * times counts retries already made. Only IOExceptions retry, one second apart, so with
     * RETRY_TIMES of 2 there are at most three attempts. Any other exception dismisses the wait
     * indicator and stops.
     */
    internal fun getConfig(times: Int = 0) {
        host.showWait()
        HttpUtils.get(Contans.CONFIG(),null, object :HttpUtils.HttpUtilsCallback {
            override fun onFailure(call: Call, e: Exception) {
                if (e is IOException && times < Contans.RETRY_TIMES) {
                    handler.postDelayed({ getConfig(times + 1) }, 1000)
                } else host.dismissWait()
            }

            override fun onResponse(call: Call, response: String) {
                // The QR request starts before the config is parsed. It runs even when ret is not
                // 1, or when parsing later throws. baseUrl is updated only for ret 1.
                getQrCode()

                val json = JSON.parseObject(response)
                if (json.getIntValue("ret") == 1) {
                    val config = json.getJSONObject("config")
                    host.baseUrl = config.getString("baseUrl")
                }
            }
        })
    }

    internal fun getQrCode(times: Int = 0) {
        host.showWait()
        HttpUtils.get(Contans.QR_CODE(),null, object :HttpUtils.HttpUtilsCallback {
            override fun onFailure(call: Call, e: Exception) {
                if (e is IOException && times < Contans.RETRY_TIMES) {
                    handler.postDelayed({ getQrCode(times + 1) }, 1000)
                } else host.dismissWait()
            }

            override fun onResponse(call: Call, response: String) {
                host.dismissWait()
                val json = JSON.parseObject(response)
                val ret = json.getIntValue("ret")
                if (ret == 1) {
                    val data = json.getJSONObject("data")
                    val token = data?.getString("token")
                    // A missing data object and an empty token are handled the same way: the
                    // failure view is shown and no polling starts.
                    if (token == null || token.isEmpty())
                        host.binding.logFail.visibility = View.VISIBLE
                    else {
                        host.binding.logFail.visibility = View.GONE
                        // The bitmap is built on the IO dispatcher and applied on Main. Polling
                        // starts only after the image is set. If QR creation throws, the error is
                        // only printed and checkToken is never called.
                        CoroutineScope(Dispatchers.IO).launch{
                            try {
                                val qrCode = QrCodeUtil.createQRCode("bizer://${token}", DpPxUtil.Dp2Px(host, 70f))
                                CoroutineScope(Dispatchers.Main).launch{
                                    host.binding.logQr.setImageBitmap(qrCode)
                                    checkToken(token)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        })
    }

    internal fun checkToken(token:String) {
        // Polling ends once the activity is finishing or destroyed, because no further request or
        // reschedule happens from then on.
        if (!host.isDestroyed && !host.isFinishing) {
            val map = HashMap<String, Any>()
            map["token"] = token
            // Uses the same endpoint as getQrCode, now with the token as a query parameter.
            HttpUtils.get(Contans.QR_CODE(),map, object :HttpUtils.HttpUtilsCallback {
                override fun onFailure(call: Call, e: Exception) {
                    if(e is IOException)
                        // Network errors re-poll every second with no retry limit, unlike
                        // getConfig and getQrCode.
                        handler.postDelayed({ checkToken(token) }, 1000)
                    else host.dismissWait()
                }

                // Any response without ret 1 and a user object falls through to a new poll three
                // seconds later.
                override fun onResponse(call: Call, response: String) {
                    host.dismissWait()
                    val json = JSON.parseObject(response)
                    if (json.getIntValue("ret") == 1) {
                        val data = json.getJSONObject("data")

                        val user = data?.getJSONObject("user")
                        if(user != null) {
                            host.binding.logSuc.visibility = View.VISIBLE

                            // A QR login has no password, so pwd is stored empty and checked is
                            // forced true.
                            host.sharedPreferences!!.edit()
                                .putString("userToken", user.getString("token"))
                                .putBoolean("checked",true)
                                .putBoolean("login", true)
                                .putString("email",user.getString("email"))
                                .putString("pwd","")
                                .apply()

                            // Navigation happens one second after the success view becomes
                            // visible. The return keeps the fallthrough poll from being scheduled.
                            host.binding.logSuc.postDelayed({
                                host.startActivity(Intent(host, HomeActivity::class.java))
                                host.finish()
                            }, 1000)
                            return
                        }
                    }
                    // Not logged in yet: poll again
                    handler.postDelayed({ checkToken(token) }, 3000)
                }
            })
        }
    }

    /**
     * Unlike the QR path, this request has no retry. A failure only dismisses the wait indicator
     * and shows a toast.
     */
    fun logIn(email:String,pwd:String,checked:Boolean) {
        val map = HashMap<String, Any>()
        map["email"] = email
        map["passwd"] = pwd
        host.showWait()
        HttpUtils.post(Contans.LOGIN(),map,object :HttpUtils.HttpUtilsCallback{
            override fun onFailure(call: Call, e: Exception) {
                host.dismissWait()
                Log.e("HTTP_","logIn->",e)
                toast("请求异常",host)
            }

            override fun onResponse(call: Call, response: String) {
                host.dismissWait()
                val json = JSON.parseObject(response)
                // The server's msg is shown whether the login succeeded or not.
                toast(json.getString("msg"),host)
                if (json.getIntValue("ret") == 1) {
                    host.sharedPreferences!!.edit()
                        .putString("userToken", json.getJSONObject("data").getString("token"))
                        .putBoolean("checked",checked)
                        .putBoolean("login", true)
                        .putString("email",email)
                        .putString("pwd",if(!checked) "" else pwd)
                        .apply()
                    host.startActivity(Intent(host, HomeActivity::class.java))
                    host.finish()
                } else {
                    // A failed login only sets login to false. The token, email and password saved
                    // earlier are left as they were.
                    host.sharedPreferences!!.edit()
                        .putBoolean("login", false)
                        .apply()
                }
            }
        })
    }

}
