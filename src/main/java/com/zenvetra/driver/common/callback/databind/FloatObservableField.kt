/*
 * Float ObservableField whose get() returns 0f in place of a null value.
 */
package com.zenvetra.driver.common.callback.databind

import androidx.databinding.ObservableField

class FloatObservableField constructor(value: Float = 0f) : ObservableField<Float>(value) {
    override fun get(): Float {
        return super.get() ?: 0f
    }
}
