package com.zenvetra.driver.module.im.core

/**
 * Remembers the last [maxSize] message keys (LRU) and tells whether a key was already seen.
 * Thread-safe: MQTT callbacks may arrive on several threads.
 */
class FastSafeDeduplicator(private val maxSize: Int = 1000) {

    private val seen = object : LinkedHashMap<String, Boolean>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean>?): Boolean {
            return size > maxSize
        }
    }

    /**
     * True when [key] was seen before; otherwise it is recorded and false is returned.
     */
    @Synchronized
    fun isDuplicate(key: String): Boolean {
        return seen.put(key, true) != null
    }
}
