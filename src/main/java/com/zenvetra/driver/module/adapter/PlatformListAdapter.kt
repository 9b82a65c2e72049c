/*
 * Shows a sectioned list of platforms: an optional current-platform block followed by a selectable
 * list drawn from mData. getItemCount and getItemViewType fix a row layout around
 * currentPlatformData, and onBindViewHolder maps positions back to mData indexes using that same
 * layout, so the three must change together. Tapping a list row hands its PlatformData to the
 * callback from setItemClick, but the current-platform row does nothing. setList and
 * setCurrentPlatformData each refresh every row.
 */
package com.zenvetra.driver.module.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenvetra.khy.module.resource.model.PlatformData
import com.zenvetra.khy.module.resource.utils.GlideUtils

class PlatformListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable; changing it directly, instead of through setList, sends no refresh
     * notification.
     */
    var mData = arrayListOf<PlatformData>()
    private var currentPlatformData: PlatformData? = null
    private var itemClick: ((PlatformData) -> Unit)? = null

    companion object {
        /**
         * View type ids returned by getItemViewType and read by onCreateViewHolder; any other type
         * is inflated as a content row.
         */
        const val HEADER = 1
        const val CONTENT = 2
        const val DIVIDER = 3
    }

    fun setCurrentPlatformData(currentPlatform: PlatformData?) {
        currentPlatformData = currentPlatform
        notifyDataSetChanged()
    }

    /**
     * With a current platform, the rows are a header, the current platform and a divider, then a
     * second header and mData when it has entries. For example, 5 platforms give 9 rows and 0
     * platforms give 3. Without a current platform, one header precedes mData, and an empty mData
     * shows nothing at all, not even a lone header.
     */
    override fun getItemCount(): Int {
        return if (currentPlatformData != null) {
            if (mData.isEmpty()) {
                mData.size + 3
            } else {
                mData.size + 4
            }
        } else {
            if (mData.isEmpty()) {
                0
            } else {
                mData.size + 1
            }
        }
    }

    /**
     * Any position not matched here is a content row: position 1 and positions 4 onward with a
     * current platform, or position 1 onward without one.
     */
    override fun getItemViewType(position: Int): Int {
        if (currentPlatformData != null) {
            when (position) {
                0 -> {
                    return HEADER
                }
                2 -> {
                    return DIVIDER
                }
                3 -> {
                    return HEADER
                }
            }
        } else {
            if (position == 0) {
                return HEADER
            }
        }
        return CONTENT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            HEADER -> {
                holder as ItemPlatformHeader
                // Only the header at position 0, and only when a current platform exists, gets the
                // current-section label; every other header gets the selection heading.
                if (currentPlatformData != null && position == 0) {
                    holder.tvHeader.text = "当前平台"
                } else {
                    holder.tvHeader.text = "选择平台"
                }
            }
            CONTENT -> {
                holder as ItemPlatformContent
                if (currentPlatformData != null) {
                    if (position == 1) {
                        // Holders are recycled, so without this a holder last bound to a list row
                        // would keep firing that row's platform.
                        holder.itemView.setOnClickListener(null)
                        currentPlatformData?.also {
                            holder.tvFullName.text = it.platformCompanyName
                            holder.tvShortName.text = it.platformName
                            GlideUtils.loadImage(holder.ivLogo.context, holder.ivLogo, it.logo, R.mipmap.ic_default_platform)
                        }
                    } else {
                        // The four leading rows are skipped, so position 4 maps to mData[0] and,
                        // with 5 platforms, position 8 maps to mData[4].
                        mData[position - 4].also { data ->
                            holder.tvFullName.text = data.platformCompanyName
                            holder.tvShortName.text = data.platformName
                            GlideUtils.loadImage(holder.ivLogo.context, holder.ivLogo, data.logo, R.mipmap.ic_default_platform)
                            holder.itemView.setOnClickListener {
                                itemClick?.invoke(data)
                            }
                        }
                    }
                } else {
                    // Only the single header precedes the list here, so position 1 maps to
                    // mData[0].
                    mData[position - 1].also { data ->
                        holder.tvFullName.text = data.platformCompanyName
                        holder.tvShortName.text = data.platformName
                        GlideUtils.loadImage(holder.ivLogo.context, holder.ivLogo, data.logo, R.mipmap.ic_default_platform)
                        holder.itemView.setOnClickListener {
                            itemClick?.invoke(data)
                        }
                    }
                }

            }
            // The divider layout has nothing to bind.
            DIVIDER -> {

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
        return when (viewType) {
            HEADER -> {
                val view = inflate.inflate(R.layout.item_platform_header, parent, false)
                ItemPlatformHeader(view)
            }
            DIVIDER -> {
                val view = inflate.inflate(R.layout.item_platform_divider, parent, false)
                ItemPlatformDivider(view)
            }
            else -> {
                val view = inflate.inflate(R.layout.item_platform_content, parent, false)
                ItemPlatformContent(view)
            }

        }
    }

    fun setItemClick(onItemClick: (PlatformData) -> Unit) {
        itemClick = onItemClick
    }

    /**
     * Type 1 replaces the list, and any other value appends to it; both refresh every row.
     */
    fun setList(type: Int, data: List<PlatformData>) {
        if (type == 1) {
            mData.clear()
        }
        mData.addAll(data)
        notifyDataSetChanged()
    }
}
