package com.github.kr328.main.data

import android.content.Intent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * In-process message road between screens. notice walks a snapshot of the receivers, so a
 * receiver may unregister while it is called.
 */
object DataRoad {
    private val receivers = CopyOnWriteArrayList<DataRoadReceiver>()

    fun register(receiver: DataRoadReceiver) {
        receivers.addIfAbsent(receiver)
    }

    fun unRegister(receiver: DataRoadReceiver) {
        receivers.remove(receiver)
    }

    fun notice(name: String, data: Intent? = null) {
        for (receiver in receivers) {
            receiver.receive(name, data)
        }
    }
}
