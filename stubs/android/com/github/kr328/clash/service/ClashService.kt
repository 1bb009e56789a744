// Stands in for Clash's VPN service: it opens no tunnel, it loads the held profile into ClashEngine and announces.
package com.github.kr328.clash.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.github.kr328.clash.core.ClashEngine
import com.github.kr328.clash.util.readClashProfile

class ClashService : Service() {
    private var running = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        announce(ACTION_SERVICE_RECREATED)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val profile = readClashProfile(this)
        if (profile == null) {
            running = false
            ClashEngine.unload()
            announce(ACTION_STOPPED, "未找到配置文件")
            stopSelf()
            return START_NOT_STICKY
        }
        ClashEngine.load(profile)
        running = true
        announce(ACTION_STARTED)
        announce(ACTION_PROFILE_LOADED)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        ClashEngine.unload()
        if (running) announce(ACTION_STOPPED)
        running = false
        super.onDestroy()
    }

    companion object {
        const val ACTION_STARTED = "com.github.kr328.clash.service.STARTED"
        const val ACTION_STOPPED = "com.github.kr328.clash.service.STOPPED"
        const val ACTION_PROFILE_CHANGED = "com.github.kr328.clash.service.PROFILE_CHANGED"
        const val ACTION_PROFILE_LOADED = "com.github.kr328.clash.service.PROFILE_LOADED"
        const val ACTION_SERVICE_RECREATED = "com.github.kr328.clash.service.SERVICE_RECREATED"
        const val EXTRA_CAUSE = "cause"
    }
}

internal fun Context.announce(action: String, cause: String? = null) {
    sendBroadcast(Intent(action).setPackage(packageName).putExtra(ClashService.EXTRA_CAUSE, cause))
}
