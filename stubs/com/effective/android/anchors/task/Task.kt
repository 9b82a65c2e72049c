// Stand-in for Anchors (com.effective.android.anchors.task.Task), which Maven Central does not serve.
package com.effective.android.anchors.task

/**
 * A startup task named by [id]. Async tasks run on a worker thread, the others on the main thread.
 */
abstract class Task(val id: String, val isAsync: Boolean = false) {
    abstract fun run(name: String)
}
