// Stands in for Clash's remote side: the service's announcements, heard in the app.
package com.github.kr328.clash.remote

object Remote {
    @JvmField
    val broadcasts = Broadcasts()
}
