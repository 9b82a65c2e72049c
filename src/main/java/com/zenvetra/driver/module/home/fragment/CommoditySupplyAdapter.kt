/*
 * Feeds a ViewPager2 from a pre-built fragment list. The page count is the list size, and each
 * position returns the exact instance the caller supplied.
 */
package com.zenvetra.driver.module.home.fragment

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.zenvetra.driver.common.base.BaseFragment

/**
 * 货源列表近页面适配
 */
class CommoditySupplyAdapter(
    val fragment: Fragment,
    private val fragments: List<BaseFragment<*, *>>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * No new fragment is created here; a position outside the list throws from the list lookup.
     */
    override fun createFragment(position: Int): BaseFragment<*, *> {
        return fragments[position]
    }

    fun getFragment(position: Int): BaseFragment<*, *> {
        return fragments[position]
    }
}
