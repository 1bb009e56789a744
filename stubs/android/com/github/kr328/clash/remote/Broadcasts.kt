// Stands in for Clash's broadcast listener: maps ClashService's announcements to observer calls.
package com.github.kr328.clash.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.github.kr328.clash.service.ClashService

class Broadcasts {
    interface Observer {
        fun onProfileChanged()
        fun onProfileLoaded()
        fun onServiceRecreated()
        fun onStarted()
        fun onStopped(cause: String?)
    }

    private val observers = mutableListOf<Observer>()
    private var registeredTo: Context? = null

    var clashRunning: Boolean = false
        private set

    fun register(context: Context) {
        val app = context.applicationContext ?: context
        if (registeredTo === app) return
        // A new application: start from a stopped service and no observers.
        registeredTo = app
        clashRunning = false
        observers.clear()
        val filter = IntentFilter().apply {
            addAction(ClashService.ACTION_STARTED)
            addAction(ClashService.ACTION_STOPPED)
            addAction(ClashService.ACTION_PROFILE_CHANGED)
            addAction(ClashService.ACTION_PROFILE_LOADED)
            addAction(ClashService.ACTION_SERVICE_RECREATED)
        }
        app.registerReceiver(receiver, filter)
    }

    fun addObserver(observer: Observer) {
        if (observer !in observers) observers.add(observer)
    }

    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ClashService.ACTION_STARTED -> clashRunning = true
                ClashService.ACTION_STOPPED -> clashRunning = false
            }
            for (o in observers.toList()) {
                when (intent.action) {
                    ClashService.ACTION_STARTED -> o.onStarted()
                    ClashService.ACTION_STOPPED -> o.onStopped(intent.getStringExtra(ClashService.EXTRA_CAUSE))
                    ClashService.ACTION_PROFILE_CHANGED -> o.onProfileChanged()
                    ClashService.ACTION_PROFILE_LOADED -> o.onProfileLoaded()
                    ClashService.ACTION_SERVICE_RECREATED -> o.onServiceRecreated()
                }
            }
        }
    }
}
