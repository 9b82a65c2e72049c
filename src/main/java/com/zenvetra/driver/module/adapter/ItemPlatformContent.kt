/*
 * Holds the two name text views and the logo image of one row. They are looked up once when the
 * holder is built, so binding code can set them directly.
 */
package com.zenvetra.driver.module.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemPlatformContent(view: View) : RecyclerView.ViewHolder(view) {
    val tvShortName: TextView = view.findViewById(R.id.tv_short_name)
    val tvFullName: TextView = view.findViewById(R.id.tv_full_name)
    val ivLogo: ImageView = view.findViewById(R.id.iv_logo)
}
