/*
 * Contract a host supplies for build config data, logout, index navigation and QR display.
 */
package com.zenvetra.driver.provider

import com.zenvetra.driver.provider.model.AppBuildConfigData

interface IAppProvider {
    //数据
    fun getAppBuildConfigData(): AppBuildConfigData

    fun loginExit()

    fun smoothToIndex(s: String, tag: String = "0")

    fun showUserQRCode(s: String)

}
