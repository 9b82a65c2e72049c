// Stand-in for Anchors (com.effective.android.anchors.task.TaskCreator), which Maven Central does not serve.
package com.effective.android.anchors.task

/** Maps a task name from the graph to a task instance. */
interface TaskCreator {
    fun createTask(taskName: String): Task
}
