/*
 * Turns RadioGroup checked changes into a call with just the group's view id and the checked
 * button id.
 */
package com.zenvetra.khy.module.resource.callback

import android.widget.RadioGroup

abstract class OnRadioGroupListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        onCheckedChanged(group.id, checkedId)
    }

    abstract fun onCheckedChanged(groupId: Int, checkedId: Int)
}
