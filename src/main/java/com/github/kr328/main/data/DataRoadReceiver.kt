/*
 * Callback that DataRoad.notice calls with a message name and an optional Intent.
 */
package com.github.kr328.main.data

import android.content.Intent

interface DataRoadReceiver {
    fun receive(name: String?, data: Intent?)
}
