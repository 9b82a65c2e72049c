/*
 * Static holder that forwards provider calls to the IAppProvider registered with init; until init
 * runs, action calls do nothing and the config getter returns a default object.
 */
package com.zenvetra.driver.provider

import com.zenvetra.driver.provider.model.AppBuildConfigData

object KhyAppProvider {

    private var sIAppProvider: IAppProvider? = null
    fun init(iAppProvider: IAppProvider) {
        sIAppProvider = iAppProvider
    }

    fun loginExit() {
        sIAppProvider?.loginExit()
    }

    /**
     * Without a registered provider this returns a newly constructed AppBuildConfigData rather
     * than null.
     */
    fun getAppBuildConfigData(): AppBuildConfigData {
        sIAppProvider?.let {
            return it.getAppBuildConfigData()
        }
        return AppBuildConfigData()
    }

    val appBuildConfigData: AppBuildConfigData
        /**
         * JvmName gives Java callers appBuildConfigData() instead of a get-prefixed accessor.
         */
        @JvmName("appBuildConfigData") get() = getAppBuildConfigData()

    fun smoothToIndex(index: String, subIndex: String= "0") {
        sIAppProvider?.smoothToIndex(index,subIndex)
    }

    fun showUserQRCode(data: String)  {
        sIAppProvider?.showUserQRCode(data)
    }
}
