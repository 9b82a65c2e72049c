// Stand-in for Anchors (com.effective.android.anchors.AnchorsManager), which Maven Central does not serve.
package com.effective.android.anchors

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.effective.android.anchors.task.Task
import com.effective.android.anchors.task.project.Project
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs a graph of named startup tasks. sons(parent, children) makes each child start after the
 * parent has finished; a task with several parents waits for all of them. Async tasks run on a
 * thread pool, the others on the main thread. startUp() returns once the anchors (addAnchors) have
 * finished; when it is called on the main thread, main-thread tasks that become ready meanwhile run
 * there while it waits.
 */
class AnchorsManager private constructor() {

    internal var debuggable = false
    internal var factory: Project.TaskFactory? = null
    internal val anchors = LinkedHashSet<String>()
    internal val sons = LinkedHashMap<String, MutableList<String>>()
    internal var entries: Array<String> = emptyArray()

    fun addAnchors(vararg taskIds: String): AnchorsManager {
        anchors.addAll(taskIds)
        return this
    }

    internal fun addSons(parent: String, children: Array<out String>) {
        val list = sons.getOrPut(parent) { ArrayList() }
        children.forEach { if (it !in list) list.add(it) }
    }

    @Synchronized
    internal fun start() {
        val taskFactory = factory ?: throw IllegalStateException("taskFactory is not set")
        val graph = Graph(taskFactory, entries.toList(), LinkedHashMap(sons), LinkedHashSet(anchors), debuggable)
        debuggable = false
        factory = null
        anchors.clear()
        sons.clear()
        entries = emptyArray()
        graph.run()
    }

    private class Graph(
        private val factory: Project.TaskFactory,
        private val entries: List<String>,
        private val sons: Map<String, List<String>>,
        anchors: Set<String>,
        private val debuggable: Boolean,
    ) {
        private val pendingParents = HashMap<String, AtomicInteger>()
        private val anchorLatch: CountDownLatch
        private val anchorIds: Set<String>
        private val mainQueue = LinkedBlockingQueue<Runnable>()
        @Volatile
        private var waitingOnMain = false

        init {
            val reachable = LinkedHashSet<String>()
            val stack = ArrayDeque(entries)
            while (stack.isNotEmpty()) {
                val id = stack.removeFirst()
                if (reachable.add(id)) sons[id]?.let { stack.addAll(it) }
            }
            reachable.forEach { pendingParents[it] = AtomicInteger(0) }
            reachable.forEach { parent -> sons[parent]?.forEach { pendingParents[it]?.incrementAndGet() } }
            anchorIds = anchors.filter { it in reachable }.toSet()
            anchorLatch = CountDownLatch(anchorIds.size)
        }

        fun run() {
            entries.distinct().filter { pendingParents[it]?.get() == 0 }.forEach { schedule(it) }
            if (anchorIds.isEmpty()) return
            if (Looper.myLooper() == Looper.getMainLooper()) {
                waitingOnMain = true
                try {
                    while (anchorLatch.count > 0) {
                        mainQueue.poll(10, TimeUnit.MILLISECONDS)?.run()
                    }
                } finally {
                    waitingOnMain = false
                    while (true) {
                        val task = mainQueue.poll() ?: break
                        mainHandler.post(task)
                    }
                }
            } else {
                anchorLatch.await()
            }
        }

        private fun schedule(id: String) {
            val task = factory.getTask(id)
            val runnable = Runnable { execute(id, task) }
            when {
                task.isAsync -> executor.execute(runnable)
                Looper.myLooper() == Looper.getMainLooper() -> runnable.run()
                waitingOnMain -> mainQueue.put(runnable)
                else -> mainHandler.post(runnable)
            }
        }

        private fun execute(id: String, task: Task) {
            val start = System.currentTimeMillis()
            try {
                task.run(id)
            } finally {
                if (debuggable) {
                    Log.d(TAG, "$id finished in ${System.currentTimeMillis() - start} ms on ${Thread.currentThread().name}")
                }
                if (id in anchorIds) anchorLatch.countDown()
                sons[id]?.forEach { child ->
                    if (pendingParents[child]?.decrementAndGet() == 0) schedule(child)
                }
            }
        }
    }

    companion object {
        private const val TAG = "Anchors"
        private val mainHandler = Handler(Looper.getMainLooper())
        private val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "anchors-task").apply { isDaemon = true }
        }
        private val instance = AnchorsManager()

        @JvmStatic
        fun getInstance(): AnchorsManager = instance
    }
}
