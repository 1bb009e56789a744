package com.github.kr328.main.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON

/**
 * A short toast; a null or empty msg (a panel answer without one) shows nothing.
 */
fun toast(msg: String?, context: Context) {
    if (!msg.isNullOrEmpty()) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

fun showSnackException(activity: Activity, title: String?, msg: String?) {
    if (activity.isFinishing || activity.isDestroyed) {
        return
    }
    AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(msg)
        .setPositiveButton("确定", null)
        .show()
}

/**
 * Two digits at least: 5 gives "05", 12 gives "12".
 */
fun Long.fit2(): String = String.format("%02d", this)

fun appName(context: Context): String =
    context.applicationInfo.loadLabel(context.packageManager).toString()

fun <T> parseJson(json: String, clazz: Class<T>): T = JSON.parseObject(json, clazz)
