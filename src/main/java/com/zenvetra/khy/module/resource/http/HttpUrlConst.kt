package com.zenvetra.khy.module.resource.http

import com.zenvetra.driver.provider.KhyAppProvider

/**
 * Web addresses the app trusts as its own H5 pages (WebManager.checkHost matches by prefix).
 */
object HttpUrlConst {

    /**
     * The configured H5 addresses: the current web url and the build-config web urls. Read anew on
     * each access, so a changed HttpUrl.webUrl is seen; blank entries are left out.
     */
    val HTTP_WEB_URL_LIST: List<String>
        get() {
            val config = KhyAppProvider.getAppBuildConfigData()
            return listOf(HttpUrl.webUrl, config.httpWebUrl, config.webViewUrl)
                .filter { it.isNotBlank() }
                .distinct()
        }
}
