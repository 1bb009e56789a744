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

    // The `name:` of each entry under the top-level `proxies:` key,
    // written as `- {name: X, ...}`, `- name: X` or `- type: ...` with `name: X` on a later line.
    private fun proxyNames(profile: String): List<String> {
        val names = mutableListOf<String>()
        var inProxies = false
        var keyIndent = -1
        var named = true
        for (raw in profile.lines()) {
            val line = raw.trimEnd()
            val text = line.trimStart()
            if (text.isEmpty() || text.startsWith("#")) continue
            val indent = line.length - text.length
            if (indent == 0 && !text.startsWith("-")) {
                inProxies = text.substringBefore(" #").trim() == "proxies:"
                continue
            }
            if (!inProxies) continue
            if (text == "-" || text.startsWith("- ")) {
                val rest = text.substring(1).trimStart()
                keyIndent = indent + text.length - rest.length
                named = true
                when {
                    rest.startsWith("{") -> flowName(rest)?.let { names += it }
                    rest.startsWith("name:") -> names += value(rest.substring(5), "")
                    else -> named = false
                }
            } else if (!named && indent == keyIndent && text.startsWith("name:")) {
                names += value(text.substring(5), "")
                named = true
            }
        }
        return names.filter { it.isNotEmpty() }
    }

    private val flowKey = Regex("""[{,]\s*["']?name["']?\s*:""")

    private fun flowName(item: String): String? =
        flowKey.find(item)?.let { value(item.substring(it.range.last + 1), ",}") }

    // A YAML scalar: quoted, or plain up to one of [stops] (or a comment).
    private fun value(s: String, stops: String): String {
        val t = s.trimStart()
        if (t.startsWith("\"")) {
            val out = StringBuilder()
            var i = 1
            while (i < t.length && t[i] != '"') {
                if (t[i] == '\\' && i + 1 < t.length) i++
                out.append(t[i++])
            }
            return out.toString()
        }
        if (t.startsWith("'")) {
            val out = StringBuilder()
            var i = 1
            while (i < t.length) {
                if (t[i] == '\'') {
                    if (i + 1 < t.length && t[i + 1] == '\'') i++ else break
                }
                out.append(t[i++])
            }
            return out.toString()
        }
        var end = t.indexOf(" #").let { if (it < 0) t.length else it }
        for (c in stops) t.indexOf(c).let { if (it in 0 until end) end = it }
        return t.substring(0, end).trim()
    }
}
