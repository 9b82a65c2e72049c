/*
 * Base for startup tasks created as not async by default, with the same log tag and class-name
 * fields.
 */
package com.zenvetra.khy.driver.anchor.task

import com.effective.android.anchors.task.Task

/**
 * 所有同步任务的基类
 */
abstract class BaseSyncTask(id: String, isAsync: Boolean = false) : Task(id, isAsync) {

    val tag = "DEPENDENCE_DETAIL"
    val className = javaClass.simpleName
}
