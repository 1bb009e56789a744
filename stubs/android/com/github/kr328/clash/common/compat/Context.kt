// Stands in for Clash's common compat helpers.
package com.github.kr328.clash.common.compat

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)
