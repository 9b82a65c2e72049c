/*
 * Collects submitted items into delayed batches and passes each to processBatch. A submit with no
 * open batch creates one and launches a coroutine on Dispatchers.IO that waits delayMillis, takes
 * the batch out under lock and processes it. flushBatch and cancelBatch cancel that job and remove
 * the batch early. Changes to the batch map happen under lock.
 */
package com.zenvetra.driver.module.im.utils

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IndependentBatchProcessor<T>(
    private val delayMillis: Long,
    private val coroutineScope: CoroutineScope,
    private val processBatch: (batchId: Int, batch: List<T>) -> Unit
) {
    private val batchCounter = AtomicInteger(0)
    private val activeBatches = ConcurrentHashMap<Int, MutableList<T>>()
    private val activeJobs = ConcurrentHashMap<Int, Job>()
    private val lock = Any()

    /**
     * 提交新数据到当前批次或创建新批次
     */
    fun submit(data: T): Int {
        // A new batch is created only when none is open, so at most one exists and items within
        // the delay window all get its id.
        synchronized(lock) {
            // 如果有活跃批次，添加到最近的一个批次中
            if (activeBatches.isNotEmpty()) {
                val latestBatchId = activeBatches.keys.maxOrNull() ?: 0
                activeBatches[latestBatchId]?.add(data)
                return latestBatchId
            }

            // 创建新批次
            val batchId = batchCounter.incrementAndGet()
            activeBatches[batchId] = mutableListOf(data)

            // 启动定时任务处理该批次
            val job = coroutineScope.launch(Dispatchers.IO) {
                delay(delayMillis)
                // If a flush removed the batch first, this yields an empty list, and processBatch
                // then runs outside the lock.
                val batch = synchronized(lock) { activeBatches.remove(batchId) } ?: emptyList()
                processBatch(batchId, batch)
                activeJobs.remove(batchId)
            }
            activeJobs[batchId] = job

            return batchId
        }
    }

    /**
     * 取消指定批次
     */
    fun cancelBatch(batchId: Int) {
        synchronized(lock) {
            activeJobs[batchId]?.cancel()
            activeBatches.remove(batchId)
            activeJobs.remove(batchId)
        }
    }

    /**
     * 立即处理指定批次
     */
    fun flushBatch(batchId: Int) {
        synchronized(lock) {
            val job = activeJobs[batchId]
            job?.cancel()

            val batch = activeBatches.remove(batchId)
            activeJobs.remove(batchId)

            if (!batch.isNullOrEmpty()) {
                // Unlike the timed path, processBatch runs here on the caller's thread while
                // holding lock.
                processBatch(batchId, batch)
            }
        }
    }

    /**
     * 立即处理所有批次
     */
    fun flushAll() {
        synchronized(lock) {
            // Ids are copied first because flushBatch removes entries; JVM monitors are reentrant,
            // so the nested synchronized in flushBatch is allowed.
            val batchIds = activeBatches.keys.toList()
            batchIds.forEach { batchId ->
                flushBatch(batchId)
            }
        }
    }

    /**
     * 获取活跃批次及其大小
     */
    fun getActiveBatches(): Map<Int, Int> {
        return synchronized(lock) {
            activeBatches.mapValues { it.value.size }
        }
    }

    /**
     * 获取特定批次的大小
     */
    fun getBatchSize(batchId: Int): Int {
        return synchronized(lock) {
            activeBatches[batchId]?.size ?: 0
        }
    }
}
