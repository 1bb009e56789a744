// Stands in for Clash's service and engine helpers (com.github.kr328.clash.util).
package com.github.kr328.clash.util

import android.content.Context
import android.content.Intent
import com.github.kr328.clash.core.ClashEngine
import com.github.kr328.clash.service.ClashService
import com.github.kr328.clash.service.announce
import java.io.File

fun startClashService(context: Context) {
    context.startService(Intent(context, ClashService::class.java))
}

fun stopClashService(context: Context) {
    context.stopService(Intent(context, ClashService::class.java))
}

suspend fun <T> withClash(block: suspend ClashEngine.() -> T): T = ClashEngine.block()

/** Hands the subscription text to the service (null clears it); kept in a file so it survives a restart. */
fun setClashProfile(context: Context, profile: String?) {
    val file = profileFile(context)
    if (profile == null) file.delete() else file.writeText(profile)
    context.announce(ClashService.ACTION_PROFILE_CHANGED)
}

fun hasClashProfile(context: Context): Boolean = profileFile(context).isFile

internal fun readClashProfile(context: Context): String? =
    profileFile(context).takeIf { it.isFile }?.readText()

private fun profileFile(context: Context) = File(context.filesDir, "clash_profile.yaml")
