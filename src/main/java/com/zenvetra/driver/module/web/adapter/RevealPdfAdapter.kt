/*
 * Shows a list of bitmaps, one item_reveal_pdf row per bitmap, each drawn into that row's img_pdf
 * view.
 */
package com.zenvetra.driver.module.web.adapter

import android.graphics.Bitmap
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.zenvetra.driver.common.base.BaseViewListAdapter
import com.zenvetra.driver.module.web.R

class RevealPdfAdapter : BaseViewListAdapter<Bitmap>(
    R.layout.item_reveal_pdf
) {
    override fun convert(holder: QuickViewHolder, item: Bitmap) {
        holder.setImageBitmap(R.id.img_pdf, item)
    }
}
