/*
 * Asynchronous startup task whose run only logs the current time.
 */
package com.zenvetra.khy.driver.anchor.task

import com.zenvetra.driver.common.utils.GsonUtils
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.provider.KhyAppProvider

class ARouterTask(id: String) : BaseAsyncTask(id) {
    override fun run(name: String) {
        LogcatUtils.d(tag, "$className::time = ${System.currentTimeMillis()}")
    }

    /**
     * Serializes the build config data with GsonUtils and logs it under the shared tag.
     */
    private fun setAppBuildConfigData() {
        KhyAppProvider.getAppBuildConfigData().apply {
            LogcatUtils.d(tag, "$className::${GsonUtils.gsonString(this)}")
        }
    }
}
