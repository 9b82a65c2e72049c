/*
 * Shows a fixed list of codes as labels in a flow layout, with each label's text looked up in the
 * presenter's codeNameMap. Tapping a label passes its code to itemClickCallback through an
 * OnSafeClickListener, whose singleClick invokes the callback.
 */
package com.zenvetra.driver.module.home.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.presenter.CommoditySupplyPresenter
import com.zenvetra.khy.module.resource.widget.flowlayout.FlowAdapter

class AddressLabelAdapter(
    private val commoditySupplyPresenter: CommoditySupplyPresenter,
    val data: List<String>,
    val itemClickCallback: (String) -> Unit = {}
) :
    FlowAdapter<AddressLabelAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun bindView(holder: ViewHolder?, position: Int) {
        val item = data[position]
        // A code with no entry in codeNameMap leaves the label blank.
        holder?.tv?.text = commoditySupplyPresenter.codeNameMap[item]
        holder?.tv?.setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(viewId: Int) {
                itemClickCallback(item)
            }
        })
    }

    override fun createViewHolder(group: ViewGroup?, position: Int): ViewHolder? {
        // The view is inflated without a parent, so the layout_ attributes on the XML root are not
        // applied, and a null group throws at group!!.
        return ViewHolder(
            View.inflate(
                group!!.context, R.layout.item_address_label, null
            )
        )
    }

    class ViewHolder(itemView: View) : FlowAdapter.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv)
    }

}
