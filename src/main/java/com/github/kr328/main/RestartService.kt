package com.github.kr328.main

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.github.kr328.clash.util.startClashService
import com.github.kr328.clash.util.stopClashService
import com.github.kr328.main.model.ClashModel

/**
 * Restarts a running Clash service so it loads the current profile, then stops itself.
 */
class RestartService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (ClashModel.clashRunning) {
            stopClashService(this)
            startClashService(this)
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
