/*
 * Initializes the GeTui push service with the application context as an asynchronous task, after
 * logging the start time.
 */
package com.zenvetra.khy.driver.anchor.task

import com.igexin.sdk.PushManager
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.LogcatUtils

/**
 * 个推SDK初始化
 */
class GeTuiPushTask(id: String) : BaseAsyncTask(id) {
    override fun run(name: String) {
        LogcatUtils.d(tag, "$className::time = ${System.currentTimeMillis()}")
        //个推推送服务
        PushManager.getInstance().initialize(BaseApplication.sApp)
    }
}
