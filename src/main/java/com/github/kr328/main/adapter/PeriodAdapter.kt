/*
 * Supplies rows for a list of plan periods, each showing a name and a price rendered from HTML
 * with a small yuan sign. One row at a time is highlighted: select starts at 0, and tapping a row
 * moves the highlight there, calls onSelect with the position and redraws all rows. Rows whose
 * content_extra has text show a detail button that opens a NoticeDialog with that text
 * reformatted.
 */
package com.github.kr328.main.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.text.HtmlCompat
import com.github.kr328.main.bean.Plan
import com.github.kr328.main.databinding.ItemPeriodBinding
import com.github.kr328.main.dialog.NoticeDialog

class PeriodAdapter(
    private val context: Context,
    private val periods: List<Plan.Item>,
    private val onSelect: ((Int) -> Unit)?,
) :
    BaseAdapter() {
    /**
     * Index of the highlighted row; it starts at 0, so the first period looks selected before any
     * tap, though onSelect is not called for it.
     */
    private var select = 0
    override fun getCount() = periods.size

    override fun getItem(position: Int): Any = periods[position]

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        var v = view
        val holder: ViewHolder
        // A new view stores its holder in its tag, and a recycled view gets its holder back from
        // there.
        if (v == null) {
            holder = ViewHolder(ItemPeriodBinding.inflate(LayoutInflater.from(context), parent, false))
            v = holder.binding.root
            v.tag = holder
        } else {
            holder = v.tag as ViewHolder
        }
        val item = periods[position]
        holder.binding.name.text = item.name
        holder.binding.price.text =
            HtmlCompat.fromHtml(
                String.format(
                    "<font><small><small>¥</small></small> %s</font>",
                    item.price
                ), HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        // The selected row takes the accent color on its border and text; the other rows get a
        // transparent border and black text.
        if (position == select) {
            holder.binding.bg.setBorderColor(Color.parseColor("#FF0CBC8B"))
            holder.binding.name.setTextColor(Color.parseColor("#FF0CBC8B"))
            holder.binding.price.setTextColor(Color.parseColor("#FF0CBC8B"))
        } else {
            holder.binding.bg.setBorderColor(Color.parseColor("#00000000"))
            holder.binding.name.setTextColor(Color.parseColor("#FF000000"))
            holder.binding.price.setTextColor(Color.parseColor("#FF000000"))
        }
        // The detail button appears only when content_extra has text.
        if (!TextUtils.isEmpty(item.content?.content_extra)) {
            holder.binding.detail.visibility = View.VISIBLE
        } else {
            holder.binding.detail.visibility = View.GONE
        }
        holder.binding.detail.setOnClickListener {
            // Strips the "true-" and "false-" markers and turns each ";" into a line break, e.g.
            // "true-A;false-B" becomes "A" and "B" on two lines.
            val str = item.content.content_extra
                .replace("true-", "")
                .replace("false-", "")
                .replace(";", "\n")
            NoticeDialog(context, str, "详情", "确定", "").show()
        }
        holder.binding.root.setOnClickListener {
            // Sets the selection, reports it, then redraws so the previously selected row loses
            // its highlight.
            select = position
            onSelect?.invoke(position)
            notifyDataSetChanged()
        }
        return v
    }

    override fun getItemId(position: Int) = position.toLong()

    class ViewHolder(val binding: ItemPeriodBinding)
}
