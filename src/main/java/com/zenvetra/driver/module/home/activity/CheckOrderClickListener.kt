/*
 * Either dialog button hides the check-order popup on the activity's view model, and only confirm
 * goes on to search for an order by id.
 */
package com.zenvetra.driver.module.home.activity

import com.zenvetra.khy.module.resource.callback.DialogClickListener

internal class CheckOrderClickListener(
    private val activity: MainActivity,
    private val id: Long?
) : DialogClickListener {
    override fun cancelClick() {
        activity.mViewModel.hideCheckOrderPopup()
    }

    override fun sureClick() {
        activity.mViewModel.hideCheckOrderPopup()
        // Throws if id is null.
        activity.mViewModel.searchUserHasOrder(id!!)
    }
}
