// Stand-in for the Anchors Kotlin DSL (com.effective.android.anchors), which Maven Central does not serve.
package com.effective.android.anchors

import com.effective.android.anchors.task.project.Project

/** Logs each task's duration when [block] returns true. */
fun AnchorsManager.debuggable(block: () -> Boolean): AnchorsManager {
    debuggable = block()
    return this
}

fun AnchorsManager.taskFactory(block: () -> Project.TaskFactory): AnchorsManager {
    factory = block()
    return this
}

/**
 * Builds the graph: inside [block] sons(parent, children...) adds edges, and the block's value names
 * the entry tasks the graph starts from.
 */
fun AnchorsManager.graphics(block: AnchorsManager.() -> Array<String>): AnchorsManager {
    entries = block()
    return this
}

/** Makes each of [children] start after [parent] has finished. Returns [parent]. */
fun AnchorsManager.sons(parent: String, vararg children: String): String {
    addSons(parent, children)
    return parent
}

fun AnchorsManager.startUp(): AnchorsManager {
    start()
    return this
}
