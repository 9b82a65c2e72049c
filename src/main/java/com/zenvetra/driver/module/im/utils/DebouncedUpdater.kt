package com.zenvetra.driver.module.im.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Trailing-edge debounce: [onUpdate] runs with the last value once no new value came for
 * [delayMillis].
 */
class DebouncedUpdater<T>(
    private val delayMillis: Long,
    private val scope: CoroutineScope,
    private val onUpdate: (T) -> Unit,
) {
    private var job: Job? = null

    @Synchronized
    fun setValue(value: T) {
        job?.cancel()
        job = scope.launch {
            delay(delayMillis)
            onUpdate(value)
        }
    }
}
