// Stands in for the Clash proxy engine: it routes nothing, it only keeps what it is told.
package com.github.kr328.clash.core

import com.github.kr328.clash.core.model.TunnelState

object ClashEngine {
    var mode: TunnelState.Mode = TunnelState.Mode.Rule
        @Synchronized get
        private set

    /** The name patchSelection was last given. */
    var selection: String? = null
        @Synchronized get
        private set

    private val chosen = LinkedHashMap<String, String>()

    /** Group -> chosen proxy. */
    val selections: Map<String, String>
        @Synchronized get() = LinkedHashMap(chosen)

    /** Proxy names of the loaded profile; empty when none is loaded. */
    var proxies: List<String> = emptyList()
        @Synchronized get
        private set

    @Synchronized
    fun patchSelector(group: String, name: String): Boolean {
        if (name !in proxies) return false
        chosen[group] = name
        return true
    }

    @Synchronized
    fun patchSelection(mode: TunnelState.Mode, name: String) {
        this.mode = mode
        selection = name
    }

    /** Called by the service with the profile text: a fresh engine with that profile's proxies. */
    @Synchronized
    fun load(profile: String) {
        unload()
        proxies = proxyNames(profile)
    }

    @Synchronized
    fun unload() {
        mode = TunnelState.Mode.Rule
        selection = null
        chosen.clear()
        proxies = emptyList()
    }

    // The `name:` of each entry under the profile's top-level `proxies:` key.
    private fun proxyNames(profile: String): List<String> = profile.lines()
        .dropWhile { it.trimEnd() != "proxies:" }.drop(1)
        .takeWhile { it.isBlank() || it.startsWith(" ") || it.startsWith("-") }
        .mapNotNull { nameKey.find(it)?.groupValues?.let { g -> g[1].ifEmpty { g[2].trim() } } }
        .filter { it.isNotEmpty() }

    private val nameKey = Regex("""(?:^|[\s{,-])name:\s*(?:"([^"]*)"|([^,}#]*))""")
}
