package com.zenvetra.driver.common.utils

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Merges concurrent calls that share a key: while a block for a key is running, further calls with
 * that key wait for it and get its result instead of running their own block. Once the running
 * block finishes, the next call with the key runs again.
 */
class ConcurrencyShare {

    companion object {
        /**
         * Instance shared by the request helpers.
         */
        val globalInstance: ConcurrencyShare by lazy { ConcurrencyShare() }
    }

    private val mutex = Mutex()

    private val activeTasks = ConcurrentHashMap<String, Deferred<*>>()

    /**
     * Joins the running call for [key] if there is one, otherwise runs [block]. If the caller that
     * started the block is cancelled, the callers that joined it are cancelled too.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> joinPreviousOrRun(key: String, block: suspend () -> T): T {
        activeTasks[key]?.let { return it.await() as T }
        return coroutineScope {
            val newTask = async(start = CoroutineStart.LAZY) { block() }
            newTask.invokeOnCompletion { activeTasks.remove(key, newTask) }
            val task = mutex.withLock {
                val running = activeTasks[key]
                if (running != null) {
                    newTask.cancel()
                    running
                } else {
                    activeTasks[key] = newTask
                    newTask
                }
            }
            task.await() as T
        }
    }
}
