// Stand-in for Anchors (com.effective.android.anchors.task.project.Project), which Maven Central does not serve.
package com.effective.android.anchors.task.project

import com.effective.android.anchors.task.Task
import com.effective.android.anchors.task.TaskCreator

class Project private constructor() {

    /** Creates each named task once through [creator] and hands out the same instance afterwards. */
    open class TaskFactory(private val creator: TaskCreator) {
        private val cache = HashMap<String, Task>()

        @Synchronized
        fun getTask(taskId: String): Task = cache.getOrPut(taskId) { creator.createTask(taskId) }
    }
}
