/*
 * Short ObservableField whose get() returns 0 in place of a null value.
 */
package com.zenvetra.driver.common.callback.databind

import androidx.databinding.ObservableField

class ShortObservableField constructor(value:Short=0) : ObservableField<Short>(value) {
    override fun get(): Short {
        return super.get() ?: 0
    }
}
