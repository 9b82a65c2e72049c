/*
 * Supplies one WaybillListFragment page per title to ViewPager2, and passes each page its status
 * code, the enable flag and the empty-view id as arguments. Created pages are kept in fragmentMap
 * by position through soft references, so the host fragment can refresh them and forward activity
 * results.
 */
package com.zenvetra.driver.module.home.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.lang.ref.SoftReference

class WaybillPageAdapter(
    val fragment: Fragment,
    private val mEnable: Boolean,
   private val mEmptyId: Int
) : FragmentStateAdapter(fragment) {
    val titles =
        arrayOf(
            "全部",
            "待处理",
            "待运输",
            "运输中",
            "已完成",
            "已取消",
        )
    val fragmentMap=HashMap<Int,SoftReference<WaybillListFragment>>()
    /**
     * Status codes indexed by tab position, in the same order as titles: 0 for the first tab, 99
     * for the second, then 1 to 4.
     */
    private val statusArray = arrayOf(
        0,
        99, 1, 2, 3, 4
    )

    override fun getItemCount() = titles.size

    override fun createFragment(position: Int): Fragment {

        // Builds a new page with fresh arguments and records it in fragmentMap.
        val frag=WaybillListFragment().also { fragment ->

                val bundle = Bundle().apply {
                    putInt("waybillStatus", statusArray[position])
                    putBoolean("enable", mEnable)
                    putInt("emptyViewId",mEmptyId)
                }
                fragment.arguments = bundle
                // A recreated page replaces the earlier entry for its position.
                fragmentMap.put(position,SoftReference(fragment))
            }

        return frag

    }

    fun fetchStatusByIndex(index: Int) = statusArray[index]

}
