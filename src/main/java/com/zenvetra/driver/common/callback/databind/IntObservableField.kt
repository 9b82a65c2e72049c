/*
 * Int ObservableField whose get() returns 0 in place of null.
 */
package com.zenvetra.driver.common.callback.databind

import androidx.databinding.ObservableField

class IntObservableField constructor(value: Int = 0) : ObservableField<Int>(value) {
    override fun get(): Int {
        return super.get() ?: 0
    }
}
