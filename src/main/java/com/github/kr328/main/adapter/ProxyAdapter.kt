/*
 * Shows proxies in a RecyclerView, optionally narrowed by a search key that keeps only entries
 * whose name contains it. getItemCount and onBindViewHolder each filter the list by the same key,
 * so positions refer to the filtered list; setSearch changes the key and rebinds every row. Each
 * row shows an icon chosen by name, the name with matches highlighted, and the delay, and a tap
 * hands the proxy to onSelect.
 */
package com.github.kr328.main.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.main.bean.Proxy
import com.github.kr328.main.databinding.ItemProxyBinding
import com.github.kr328.main.utils.IconUtils

class ProxyAdapter(
    private val context: Context,
    private val proxies: List<Proxy>,
    private val onSelect: OnItemSelect?
) : RecyclerView.Adapter<ProxyAdapter.ViewHolder>() {
    /**
     * An empty key means no filtering.
     */
    private var key = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemProxyBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    fun setSearch(key: String) {
        this.key = key
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val proxy = if (TextUtils.isEmpty(key)) {
            proxies[position]
        } else {
            // The list is filtered again on every bind, so position indexes the same filtered list
            // that getItemCount counts.
            proxies.filter {
                it.name.contains(key)
            }[position]
        }
        holder.binding.itemIcon.setImageResource(IconUtils.getInstance().getIcon(proxy.name))
        holder.binding.itemName.text = if (TextUtils.isEmpty(key)) {
            proxy.name
        } else {
            // Each occurrence of the key is wrapped in a blue font tag, e.g. key "HK" in "HK 01"
            // shows "HK" in blue.
            HtmlCompat.fromHtml(
                proxy.name.replace(key, "<font color=\"blue\">$key</font>"),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }
        holder.binding.itemSignal.setDelay(proxy.delay)
        holder.binding.item.setOnClickListener {
            // Hands over the bound proxy object itself, not its position.
            onSelect?.onSelect(proxy)
        }
    }

    override fun getItemCount(): Int {
        return if (TextUtils.isEmpty(key)) {
            proxies.size
        } else {
            proxies.filter {
                it.name.contains(key)
            }.size
        }
    }

    class ViewHolder(val binding: ItemProxyBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemSelect {
        fun onSelect(proxy: Proxy)
    }
}
