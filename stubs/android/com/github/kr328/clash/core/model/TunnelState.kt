// Stands in for the Clash core's tunnel state model (only its mode).
package com.github.kr328.clash.core.model

class TunnelState {
    enum class Mode { Direct, Global, Rule, Script }
}
