/*
 * Configures AutoSize screen adaptation as an asynchronous task: font scale is excluded, real
 * device size is used, and logging follows the debug flag.
 */
package com.zenvetra.khy.driver.anchor.task

import com.zenvetra.driver.common.utils.AppUtils
import com.zenvetra.driver.common.utils.LogcatUtils
import me.jessyan.autosize.AutoSizeConfig

/**
 * AutoSize屏幕适配初始化
 */
class AutoSizeTask(id: String): BaseAsyncTask(id) {
    override fun run(name: String) {
        LogcatUtils.d(tag, "$className::time = ${System.currentTimeMillis()}")
        // Each setter returns the same config, so the calls chain on the singleton.
        AutoSizeConfig.getInstance()
            //是否排除字体的尺寸适配
            .setExcludeFontScale(true)
            //是否使用设备的实际尺寸做适配
            .setUseDeviceSize(true)
            //是否打印 AutoSize 的内部日志
            .setLog(AppUtils.isDebug())
    }
}
