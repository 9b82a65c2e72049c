/*
 * Initializes MMKV in its cache directory, then restores the user center flag from stored data.
 */
package com.zenvetra.khy.driver.anchor.task

import com.tencent.mmkv.MMKV
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.constant.AppFileDir
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.MMKVUtils

/**
 * MMKV框架初始化
 */
class MMKVTask(id: String) : BaseAsyncTask(id) {
    override fun run(name: String) {
        LogcatUtils.d(tag, "$className::time = ${System.currentTimeMillis()}")
        //第一步：以缓存目录初始化MMKV
        MMKV.initialize(AppFileDir.mmkvCachePath())
        //第二步：从缓存中恢复用户中心标记
        if (!BaseApplication.sApp.userCenterFLag) {
            BaseApplication.sApp.userCenterFLag = MMKVUtils.getString("ue", "0") == "1"
        }
    }
}
