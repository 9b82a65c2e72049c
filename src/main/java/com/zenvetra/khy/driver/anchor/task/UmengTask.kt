/*
 * Initializes the Umeng SDK as a phone device with a null push secret, switches page tracking to
 * automatic, and ties log output to the debug flag.
 */
package com.zenvetra.khy.driver.anchor.task

import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.khy.module.resource.utils.AppUtils

/**
 * 友盟初始化
 */
class UmengTask(id: String): BaseAsyncTask(id) {
    override fun run(name: String) {
        // Any Exception from these calls is printed and ignored, so the task still completes.
        try {
            UMConfigure.init(
                BaseApplication.sApp,
                UMConfigure.DEVICE_TYPE_PHONE, null
            )
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            UMConfigure.setLogEnabled(AppUtils.isDebug())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
