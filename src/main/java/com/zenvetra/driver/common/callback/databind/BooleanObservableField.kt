/*
 * Boolean ObservableField whose get() returns false in place of a null value.
 */
package com.zenvetra.driver.common.callback.databind

import androidx.databinding.ObservableField

class BooleanObservableField constructor(value: Boolean = false) : ObservableField<Boolean>(value) {
    override fun get(): Boolean {
        return super.get() ?: false
    }
}
