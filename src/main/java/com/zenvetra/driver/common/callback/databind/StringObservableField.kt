/*
 * String ObservableField that starts empty and whose get() returns "" whenever the stored value is
 * null.
 */
package com.zenvetra.driver.common.callback.databind

import androidx.databinding.ObservableField

/**
 * 防止java.lang.NullPointerException:value==null
 */
class StringObservableField constructor(value: String = "") : ObservableField<String>(value) {
    override fun get(): String {
        return super.get() ?: ""
    }
}
