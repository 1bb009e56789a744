package com.github.kr328.main.model

import android.app.Activity
import android.content.Context
import android.net.VpnService
import android.preference.PreferenceManager
import com.github.kr328.clash.MainApplication
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.util.hasClashProfile
import com.github.kr328.clash.util.setClashProfile
import com.github.kr328.clash.util.startClashService
import com.github.kr328.main.utils.HttpUtils
import com.github.kr328.main.utils.L
import com.github.kr328.main.utils.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call

/**
 * The app's side of the Clash layer: the subscription it downloads and hands over, and starting
 * the service. The subscription url, the text's hash and the updated flag live in the default
 * preferences.
 */
object ClashModel {
    private const val KEY_URL = "clash_sub_url"
    private const val KEY_HASH = "clash_sub_hash"
    private const val KEY_UPDATED = "clash_sub_updated"
    private const val REQUEST_CODE = 40000

    val clashRunning: Boolean
        get() = Remote.broadcasts.clashRunning

    /**
     * Without a downloaded subscription nothing is started. Otherwise the VPN permission is asked
     * first when needed; HomeActivity starts the service on its RESULT_OK.
     */
    suspend fun startClash(activity: Activity) {
        if (!withContext(Dispatchers.IO) { hasClashProfile(activity) }) {
            toast("订阅未下载，请稍后", activity)
            return
        }
        val intent = VpnService.prepare(activity)
        if (intent != null) {
            activity.startActivityForResult(intent, REQUEST_CODE)
        } else {
            startClashService(activity)
        }
    }

    /**
     * Downloads the subscription at url and hands its text over as the profile. callback runs
     * when the download ends, whether it worked or not.
     */
    fun refreshSub(context: Context, url: String, callback: (() -> Unit)?) {
        val appContext = context.applicationContext
        preferences(appContext).edit().putString(KEY_URL, url).apply()
        try {
            HttpUtils.get(url, null, object : HttpUtils.HttpUtilsCallback {
                override fun onFailure(call: Call, e: Exception) {
                    L.e("refreshSub: $e")
                    callback?.invoke()
                }

                override fun onResponse(call: Call, result: String) {
                    if (result.isNotBlank()) {
                        setClashProfile(appContext, result)
                        val hash = result.hashCode()
                        val preferences = preferences(appContext)
                        if (preferences.getInt(KEY_HASH, 0) != hash) {
                            preferences.edit().putInt(KEY_HASH, hash).putBoolean(KEY_UPDATED, true).apply()
                        }
                    }
                    callback?.invoke()
                }
            })
        } catch (e: IllegalArgumentException) {
            L.e("refreshSub: $e")
            callback?.invoke()
        }
    }

    fun updateSub() {
        val context = MainApplication.context
        val url = preferences(context).getString(KEY_URL, null) ?: return
        refreshSub(context, url, null)
    }

    fun clearSub() {
        val context = MainApplication.context
        setClashProfile(context, null)
        preferences(context).edit().remove(KEY_URL).remove(KEY_HASH).remove(KEY_UPDATED).apply()
    }

    /**
     * Tells the user once when a download changed the subscription since the last call.
     */
    fun showUpdatedTips(activity: Activity) {
        val preferences = preferences(activity)
        if (preferences.getBoolean(KEY_UPDATED, false)) {
            preferences.edit().putBoolean(KEY_UPDATED, false).apply()
            toast("订阅已更新", activity)
        }
    }

    private fun preferences(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)
}
