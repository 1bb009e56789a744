package com.github.kr328.main.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A titled message with a left button that selects true and a right one that selects false. An
 * empty RBtn shows no right button.
 */
class NoticeDialog(
    private val context: Context,
    private val msg: String?,
    private val title: String = "提示",
    private val LBtn: String = "确定",
    private val RBtn: String = "取消",
) {
    private var onSelect: ((Boolean) -> Unit)? = null

    fun setOnSelect(onSelect: (Boolean) -> Unit) {
        this.onSelect = onSelect
    }

    fun show() {
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(LBtn) { _, _ -> onSelect?.invoke(true) }
        if (RBtn.isNotEmpty()) {
            builder.setNegativeButton(RBtn) { _, _ -> onSelect?.invoke(false) }
        }
        builder.show()
    }
}
