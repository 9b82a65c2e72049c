/*
 * Base for startup tasks created as async by default, giving each a shared log tag and its class
 * name.
 */
package com.zenvetra.khy.driver.anchor.task

import com.effective.android.anchors.task.Task

/**
 * 所有异步任务的基类
 */
abstract class BaseAsyncTask(id: String, isAsync: Boolean = true) : Task(id, isAsync) {

    val tag = "DEPENDENCE_DETAIL"
    val className = javaClass.simpleName
}
