/*
 * Holds a row view and caches its single header TextView, found once at construction.
 */
package com.zenvetra.driver.module.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemPlatformHeader(view: View) : RecyclerView.ViewHolder(view) {
    val tvHeader: TextView = view.findViewById(R.id.tv_header)
}
