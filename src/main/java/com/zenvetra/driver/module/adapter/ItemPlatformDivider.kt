/*
 * Wraps a row view and looks up none of its children.
 */
package com.zenvetra.driver.module.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemPlatformDivider(view: View) : RecyclerView.ViewHolder(view) {
}
