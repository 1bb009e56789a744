// Stands in for Clash's main screen: shows the engine stand-in's state.
package com.github.kr328.clash

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.github.kr328.clash.core.ClashEngine
import com.github.kr328.clash.remote.Remote

class MainActivity : AppCompatActivity() {
    private lateinit var text: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        text = TextView(this).apply { setPadding(48, 48, 48, 48) }
        setContentView(text)
    }

    override fun onResume() {
        super.onResume()
        text.text = buildString {
            appendLine(if (Remote.broadcasts.clashRunning) "Clash：运行中" else "Clash：未运行")
            appendLine("模式：${ClashEngine.mode}")
            appendLine("选择：${ClashEngine.selection ?: "无"}")
            appendLine("节点数：${ClashEngine.proxies.size}")
            append("策略组：")
            val selections = ClashEngine.selections
            if (selections.isEmpty()) append("无")
            selections.forEach { (group, name) -> append("\n  $group → $name") }
        }
    }
}
