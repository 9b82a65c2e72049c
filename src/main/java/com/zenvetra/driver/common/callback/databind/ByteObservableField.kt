/*
 * Byte ObservableField whose get() returns 0 in place of a null value.
 */
package com.zenvetra.driver.common.callback.databind

import androidx.databinding.ObservableField

class ByteObservableField constructor(value: Byte = 0) : ObservableField<Byte>(value) {
    override fun get(): Byte {
        return super.get() ?: 0

    }
}
