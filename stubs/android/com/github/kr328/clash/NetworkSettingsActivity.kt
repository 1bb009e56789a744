// Stands in for Clash's network settings screen.
package com.github.kr328.clash

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class NetworkSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fixed text only; Clash's own screen offers editable network settings.
        setContentView(TextView(this).apply {
            setPadding(48, 48, 48, 48)
            text = "网络设置\n此版本不含 VPN 引擎，没有可调整的网络设置。"
        })
    }
}
