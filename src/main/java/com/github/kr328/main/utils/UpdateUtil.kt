/*
 * Asks the panel whether a newer build exists and, if one does, offers it in a dialog. No request
 * is made while the grant's version matches this build's version name or the base address is
 * empty. A reply must carry ret 1 and a non-empty url before anything is shown.
 */
package com.github.kr328.main.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.github.kr328.main.BuildConfig
import com.github.kr328.main.dialog.NoticeDialog
import okhttp3.Call

object UpdateUtil {

    /**
     * When the grant's newest version differs from this build, asks the panel for the download and
     * offers it; confirming opens the url.
     */
    fun checkUpdate(activity: Activity) {
        if (Contans.VERSION() == BuildConfig.VERSION_NAME || TextUtils.isEmpty(Contans.BASE())) {
            return
        }
        HttpUtils.get(Contans.UPDATE(), null, object : HttpUtils.HttpUtilsCallback {
            override fun onFailure(call: Call, e: Exception) {
                L.e("checkUpdate: $e")
            }

            override fun onResponse(call: Call, result: String) {
                // Safe calls let a blank body or a missing data object fall through to the return
                // below.
                val json = JSON.parseObject(result)
                val data = json?.getJSONObject("data")
                val url = data?.getString("url")
                // The activity is checked here because the reply comes after the request, when the
                // screen may already have closed.
                if (json?.getIntValue("ret") != 1 || url.isNullOrEmpty()
                    || activity.isFinishing || activity.isDestroyed
                ) {
                    return
                }
                NoticeDialog(activity, "发现新版本 ${data?.getString("version") ?: ""}，是否下载？", "版本更新", "下载").apply {
                    setOnSelect {
                        // runCatching drops the failure when no app can open the url.
                        if (it) runCatching {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    }
                }.show()
            }
        })
    }
}
