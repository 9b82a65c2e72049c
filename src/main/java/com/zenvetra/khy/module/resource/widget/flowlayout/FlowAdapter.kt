package com.zenvetra.khy.module.resource.widget.flowlayout

import android.view.View
import android.view.ViewGroup

/**
 * Supplies the item views of a [FlowLayout], in the manner of a RecyclerView adapter without
 * recycling: every item gets its own holder when the adapter is set.
 */
abstract class FlowAdapter<VH : FlowAdapter.ViewHolder> {

    abstract fun getItemCount(): Int

    abstract fun createViewHolder(group: ViewGroup?, position: Int): VH?

    abstract fun bindView(holder: VH?, position: Int)

    /**
     * Creates and binds the view for [position]; null when the adapter made no holder.
     */
    internal fun createItemView(parent: ViewGroup, position: Int): View? {
        val holder = createViewHolder(parent, position) ?: return null
        bindView(holder, position)
        return holder.itemView
    }

    open class ViewHolder(val itemView: View)
}
