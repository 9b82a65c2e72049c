/*
 * Lists phone entries in a RecyclerView and reports a tapped entry's name to the callback. setData
 * swaps the whole backing list and redraws every row, and PhoneItemHolder splits each entry at its
 * first "||" into a name and a bracketed mark.
 */
package com.zenvetra.khy.module.resource.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvetra.khy.module.resource.R

class PhoneListAdapter(val callback: ((num: String) -> Unit)) : RecyclerView.Adapter<PhoneListAdapter.PhoneItemHolder>() {
    private var mData = mutableListOf<String>()


    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * show only after another setData.
     */
    fun setData(list: List<String>) {
        mData.clear()
        mData.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_phone_text, parent, false)
        return PhoneItemHolder(view)
    }


    override fun onBindViewHolder(holder: PhoneItemHolder, position: Int) {
        holder.setItemData(mData[holder.bindingAdapterPosition], callback)
    }


    class PhoneItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        private val tvMark = itemView.findViewById<TextView>(R.id.tv_mark)
        fun setItemData(text: String, callback: ((num: String) -> Unit)) {
            // "a||b" shows name "a" and mark "（b）"; "a||b||c" gives three parts, so the name is
            // the text before the first "||" and the mark is "（b||c）".
            if (text.contains("||")) {
                val split = text.split("||")
                if (split.size == 2) {
                    tvName.text = split[0]
                    tvMark.text = "（${split[1]}）"
                } else {
                    tvName.text = text.substring(0, text.indexOf("||"))
                    tvMark.text = "（${text.substring(text.indexOf("||") + 2)}）"
                }
            } else {
                tvName.text = text
                tvMark.text = ""
            }
            // Only the name part is sent, without the mark.
            itemView.setOnClickListener {
                callback.invoke(tvName.text.toString())
            }
        }

    }
}
