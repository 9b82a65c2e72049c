/*
 * Initializes the WeChat SDK manager with the application instance and an app id, as a synchronous
 * startup task.
 */
package com.zenvetra.khy.driver.anchor.task

import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.khy.module.resource.utils.WeChatSdkManager

class WeChatSdkTask(id: String) : BaseSyncTask(id) {
    override fun run(name: String) {
        WeChatSdkManager.init(BaseApplication.sApp, "YOUR_WECHAT_APP_ID")
    }
}
