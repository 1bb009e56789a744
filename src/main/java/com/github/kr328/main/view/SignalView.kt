package com.github.kr328.main.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shows a node's latency ("23ms"), coloured by speed, or any other status text in grey. Empty text
 * shows "--".
 */
class SignalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setDelay(text: String?) {
        val delay = if (text.isNullOrEmpty()) "--" else text
        val ms = if (delay.endsWith("ms")) delay.removeSuffix("ms").trim().toIntOrNull() else null
        setTextColor(
            when {
                ms == null -> Color.GRAY
                ms < 200 -> Color.parseColor("#FF0CBC8B")
                ms < 500 -> Color.parseColor("#FFFF9800")
                else -> Color.RED
            }
        )
        this.text = delay
    }
}
