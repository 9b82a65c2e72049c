/*
 * Non-async startup task that initializes the location SDK proxy with the application context.
 */
package com.zenvetra.khy.driver.anchor.task

import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.locationsdk.LocationOpenApiProxy

/**
 * 定位SDK初始化
 */
class LocationTask(id: String) : BaseSyncTask(id, false) {
    override fun run(name: String) {
        LocationOpenApiProxy.init(BaseApplication.sApp)
    }
}
