/*
 * Binds each platform row from the shared content layout with company name, short name and logo,
 * passing the default platform image to the loader. Unlike PlatformListAdapter, it has no headers,
 * divider, current-platform block or click callback of its own.
 */
package com.zenvetra.driver.module.adapter

import android.widget.ImageView

import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.zenvetra.driver.common.base.BaseViewListAdapter
import com.zenvetra.khy.module.resource.model.PlatformData
import com.zenvetra.khy.module.resource.utils.GlideUtils

class SearchPlatformListAdapter : BaseViewListAdapter<PlatformData>(
    R.layout.item_platform_content
) {
    override fun convert(holder: QuickViewHolder, item: PlatformData) {
        holder.setText(R.id.tv_full_name, item.platformCompanyName)
        holder.setText(R.id.tv_short_name, item.platformName)
        GlideUtils.loadImage(holder.itemView.context, holder.getView<ImageView>(R.id.iv_logo), item.logo, R.mipmap.ic_default_platform)
    }
}
