/*
 * Double ObservableField whose get() returns 0.0 in place of a null value.
 */
package com.zenvetra.driver.common.callback.databind

import androidx.databinding.ObservableField

class DoubleObservableField constructor(value:Double=0.0) : ObservableField<Double>(value) {

    override fun get(): Double {
        return super.get() ?: 0.0
    }
}
