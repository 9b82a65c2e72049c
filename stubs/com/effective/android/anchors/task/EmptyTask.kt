// Stand-in for Anchors (com.effective.android.anchors.task.EmptyTask), which Maven Central does not serve.
package com.effective.android.anchors.task

/** A task that does nothing; used for names that have no task. */
object EmptyTask : Task("EmptyTask", false) {
    override fun run(name: String) {
    }
}
