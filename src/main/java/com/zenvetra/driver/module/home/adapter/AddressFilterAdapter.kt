/*
 * Lists address filter options, highlights the selected one and reports taps to
 * onItemClickListener. setData sorts the given codes and puts code0 in front of them. Row 0 shows
 * name0, and the other rows show names looked up in the presenter's codeNameMap. The type and
 * index passed to setData come back unchanged with every click, so the listener can tell which
 * filter the list belongs to.
 */
package com.zenvetra.driver.module.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.presenter.CommoditySupplyPresenter

class AddressFilterAdapter(var commoditySupplyPresenter: CommoditySupplyPresenter) :
    RecyclerView.Adapter<AddressFilterAdapter.ItemHolder>() {
    val data = arrayListOf<String>()
    var type = 0
    var index = 0
    private var name0 = ""
    var code0 = ""
    var code = ""

    fun setData(
        type: Int, index: Int, data: List<String>, code0: String, name0: String, code: String
    ) {
        this.type = type
        this.index = index
        this.code0 = code0
        this.name0 = name0
        this.data.clear()
        this.data.addAll(data)
        this.data.sort()
        // Inserted after sorting so that code0 always stays in row 0; ["320","110"] with code0
        // "100000" becomes ["100000","110","320"].
        this.data.add(0, code0)
        // The row whose code equals this value is drawn in blue with its check icon shown; every
        // other row is grey with the icon hidden.
        this.code = code
        notifyDataSetChanged()
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView
        val ivChoice: ImageView

        init {
            tvName = view.findViewById(R.id.tv_name)
            ivChoice = view.findViewById(R.id.iv_choice)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val resources = holder.itemView.resources
        if (position == 0) {
            holder.tvName.text = name0
            if (code == code0) {
                holder.tvName.setTextColor(resources.getColor(R.color.light_blue_a700))
                holder.ivChoice.visibility = View.VISIBLE
            } else {
                holder.tvName.setTextColor(resources.getColor(R.color.color_5e))
                holder.ivChoice.visibility = View.GONE
            }
        } else if (position > 0) {
            // A code missing from codeNameMap gives null, which leaves the row's text empty.
            holder.tvName.text = commoditySupplyPresenter.codeNameMap[data[position]]
            if (code == data[position]) {
                holder.tvName.setTextColor(resources.getColor(R.color.light_blue_a700))
                holder.ivChoice.visibility = View.VISIBLE
            } else {
                holder.tvName.setTextColor(resources.getColor(R.color.color_5e))
                holder.ivChoice.visibility = View.GONE
            }
        }
        holder.itemView.setOnClickListener {
            // The position is read when the click happens rather than at bind time, because rows
            // can shift. NO_POSITION (-1) matches neither branch, so no click is reported.
            val position = holder.bindingAdapterPosition
            if (position == 0) {
                onItemClickListener?.onClick(code0, position, type, index)
            } else if (position > 0) {
                onItemClickListener?.onClick(data[position], position, type, index)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_address_filter, parent, false)
        return ItemHolder(itemView)
    }

    /**
     * While this is null, taps on rows are ignored.
     */
    var onItemClickListener: OnItemClickListener? = null
}
