/*
 * Supplies the server base URL, web URL and request header values such as tenant, platform, user
 * type and API version. In debug builds each value can be overridden by a saved MMKV entry;
 * otherwise the constant or the app build-config value is used. The public vars are computed once
 * when the object is first touched, so later MMKV edits take effect only if the var is reassigned.
 */
package com.zenvetra.khy.module.resource.http

import com.zenvetra.driver.common.utils.AppUtils
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.provider.KhyAppProvider

object HttpUrl {

    private const val TEST_URL = ""
    private const val WEB_URL_TEST = ""
    private const val tenant_id = 0L
    private const val platform_id = 0L
    private const val user_type = "7"
    const val api_version = "400"

    /**
     * Debug builds read the saved "api_head_platform_id", falling back to the constant; release
     * builds always use the constant.
     */
    private fun getPlatformId(): Long {
        return AppUtils.isDebug().let {
            if (it) {
                MMKVUtils.getLong("api_head_platform_id", platform_id)
            } else {
                platform_id
            }
        }
    }

    private fun getTenantId(): Long {
        return AppUtils.isDebug().let {
            if (it) {
                MMKVUtils.getLong("api_head_tenant_id", tenant_id)
            } else {
                tenant_id
            }
        }
    }

    fun getAPIVersion(): String {
        return AppUtils.isDebug().let {
            if (it) {
                MMKVUtils.getString("api_head_api_version", api_version)
            } else {
                api_version
            }
        }
    }

    fun getUserType(): String {
        return AppUtils.isDebug().let {
            if (it) {
                MMKVUtils.getString("api_head_user_type", user_type)
            } else {
                user_type
            }
        }
    }

    fun getWebUrl(test: Int = 0): String {
        if (AppUtils.isDebug()) {
            // 调试时优先使用本地保存的地址
            val url = MMKVUtils.getString("api_web_url", WEB_URL_TEST)
            // Only a non-blank saved value overrides; otherwise the build-config or test URL is
            // chosen below.
            if (url.isNotBlank()) {
                return url
            }
        }
        // test == 0 selects the build-config web URL; any other value selects WEB_URL_TEST.
        return if (test == 0) KhyAppProvider.getAppBuildConfigData().httpWebUrl else WEB_URL_TEST
    }

    private fun getDefaultBaseUrl(test: Int): String {
        if (AppUtils.isDebug()) {
            // 调试时优先使用本地保存的地址
            val url = MMKVUtils.getString("api_base_url", TEST_URL)
            if (url.isNotBlank()) {
                return url
            }
        }
        return if (test == 0) KhyAppProvider.getAppBuildConfigData().httpUrl else TEST_URL
    }

    /**
     * MODE is a compile-time constant, so it is inlined here even though it is declared below.
     * With MODE = 0, the build-config URLs are used unless a debug override exists.
     */
    var baseUrl: String = getDefaultBaseUrl(MODE)

    var webUrl: String = getWebUrl(MODE)

    var tenant: Long = getTenantId()

    var platform: Long = getPlatformId()

    var usertype: String = getUserType()

    var apiVersion: String = getAPIVersion()

    private const val MODE = 0
}
