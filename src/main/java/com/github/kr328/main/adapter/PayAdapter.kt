/*
 * Draws each payment method in the period row with price and detail hidden, and highlights the
 * selected one with green text and a green border. A tap on a row stores its position, reports it
 * through onSelect and redraws every row so the old highlight clears.
 */
package com.github.kr328.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.github.kr328.main.bean.Pay
import com.github.kr328.main.databinding.ItemPeriodBinding

/**
 * ListView adapter for payment methods, drawn with the period row. Exactly one position is
 * selected, the first at the start.
 */
class PayAdapter(
    private val context: Context,
    private val pays: List<Pay>,
    private val onSelect: ((Int) -> Unit)?,
) : BaseAdapter() {
    private var select = 0

    override fun getCount() = pays.size

    override fun getItem(position: Int): Any = pays[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        // A recycled row carries its binding in the root's tag, so only a new row is inflated.
        val binding = if (view == null) {
            ItemPeriodBinding.inflate(LayoutInflater.from(context), parent, false).also {
                it.root.tag = it
            }
        } else {
            view.tag as ItemPeriodBinding
        }
        binding.name.text = pays[position].name
        binding.price.visibility = View.GONE
        binding.detail.visibility = View.GONE
        // Colours are set on both branches for every row, because a recycled view still holds the
        // previous row's highlight.
        val color = Color.parseColor(if (position == select) "#FF0CBC8B" else "#FF000000")
        binding.bg.setBorderColor(if (position == select) color else Color.TRANSPARENT)
        binding.name.setTextColor(color)
        // The listener is set again on each bind so that it captures this row's position and not a
        // recycled one's.
        binding.root.setOnClickListener {
            select = position
            onSelect?.invoke(position)
            notifyDataSetChanged()
        }
        return binding.root
    }
}
