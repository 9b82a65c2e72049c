package com.zenvetra.khy.module.resource.ext

import android.net.Uri
import android.os.Bundle

import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.ActivityStackHelper
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LoginManager
import com.zenvetra.khy.module.resource.utils.WebManager

/**
 * Log tag shared by the handlers below.
 */
const val uriTag = "schema_uri"
/**
 * 跳转到native页面的 host
 */
const val PLATFORM_NATIVE = "native"
/**
 * Uri.path keeps its leading slash, so ".../native/web?url=x" has path "/web"; these values must
 * keep the "/" to match.
 */
const val WEB = "/web"
const val MAIN = "/main"
const val LOGIN = "/login"
const val SUCCESS = "success"
const val ERROR = "-1"
const val PDF = "/pdf"
const val OCR = "/ocr"
const val FINISH = "/finish"

/**
 * 在 path 前拼接 wlhyos-driver://native/（已有前缀时原样返回）
 * @param uri String
 * @return String
 */
fun getNativeUri(uri: String): String {
    // A leading slash on uri is not removed, so "/web" gives two slashes after "native".
    if (!uri.startsWith("wlhyos-driver://native/")) {
        return "wlhyos-driver://native/${uri}"
    }
    return uri
}

/**
 * 获取 url 参数后的值
 * @param uri Uri
 * @return String
 */
fun getUrlForUri(uri: Uri): String {
    // encodedQuery keeps percent-escapes, and only a query that begins with "url=" counts;
    // everything after it, later "&" parameters included, is returned. Example:
    // "url=https%3A%2F%2Fa.b&t=2" returns "https%3A%2F%2Fa.b&t=2".
    val encodeQueryString = uri.encodedQuery
    val urlTag = "url="
    encodeQueryString?.let {
        if (encodeQueryString.startsWith(urlTag)) {
            val subUrl = encodeQueryString.substring(urlTag.length)
            return subUrl
        }
    }
    // Returned when there is no query or it does not start with "url="; callers treat a blank
    // result as an error.
    return ""
}

/**
 * 关闭当前页面
 * @param uri Uri
 * @param onSuccess Function0<Unit>
 * @param onError Function1<Exception, Unit>
 */
fun finish(
    uri: Uri,
    onSuccess: () -> Unit,
    onError: (Exception) -> Unit
) {
    LogcatUtils.d(uriTag, "finish")
    // onSuccess runs before the activity is closed.
    onSuccess.invoke()
    // If there is no top activity, nothing is closed, but onSuccess has already fired.
    ActivityStackHelper.getTopActivity()?.finish()
    return
}

/**
 *  打开PDF
 * @param uri Uri
 * @param onSuccess Function0<Unit>
 * @param onError Function1<Exception, Unit>
 */
fun jumpPDF(
    uri: Uri,
    onSuccess: () -> Unit,
    onError: (Exception) -> Unit
) {

    LogcatUtils.d(uriTag, "jumpPDF")
    val url = getUrlForUri(uri)
    if (url.isBlank()) {
        LogcatUtils.e(uriTag, "this url is empty ")
        onError(Exception("this url is empty "))
    } else {
        onSuccess.invoke()
        // The URL is passed still percent-encoded, exactly as getUrlForUri extracted it.
        KhyAppRouter.jumpPDF(Bundle().apply { putString("web_pdf_url", url) })
    }
    return
}

/**
 * 跳转web页面
 * 使用此协议需要指定url: 跳转到链接地址
 *
 */
fun jumpWeb(
    uri: Uri,
    onSuccess: () -> Unit,
    onError: (Exception) -> Unit
) {
    LogcatUtils.d(uriTag, "jumpWeb")
    val url = getUrlForUri(uri)
    if (url.isBlank()) {
        onError(Exception("this url is empty "))
        LogcatUtils.e(uriTag, "this url is empty ")
    } else {
        // Here navigation comes first and onSuccess second, the reverse of jumpPDF.
        WebManager.jumpWebPage(url)
        onSuccess.invoke()
    }
    return
}

/**
 * 跳转首页
 * index     首页页签下标，默认 0
 * subIndex  子页签下标，默认 0
 * @param uri Uri
 * @param onSuccess Function0<Unit>
 * @param onError Function1<Exception, Unit>
 */
fun jumpMain(
    uri: Uri,
    onSuccess: () -> Unit,
    onError: (Exception) -> Unit
) {
    LogcatUtils.d(uriTag, "jumpMain")
    // A missing parameter defaults to "0". A non-numeric one, such as index=abc, stops the jump
    // through onError before any navigation.
    val indexParams = uri.getQueryParameter("index") ?: "0"
    val subIndexParams = uri.getQueryParameter("subIndex") ?: "0"
    val index = indexParams.toIntOrNull()
    val subIndex = subIndexParams.toIntOrNull()
    if (index == null || subIndex == null) {
        LogcatUtils.e(uriTag, "index or subIndex is not a number")
        onError(Exception("index or subIndex is not a number"))
        return
    }
    onSuccess.invoke()
    // After success, stored login data is moved first. Then the application, the router bundle and
    // the provider are each told the target tab: as strings for the app and provider, as ints for
    // the router.
    AppUtils.moveUserLoginData2MMKV()
    BaseApplication.sApp.jumpMain(indexParams, subIndexParams)
    KhyAppRouter.jumpMain(Bundle().apply {
        putInt("main_smooth_index", index)
        putInt("main_smooth_sub_index", subIndex)
    })
    KhyAppProvider.smoothToIndex(indexParams, subIndexParams)
    return
}

/**
 * 退出登录
 */
fun jumpLogin() {
    LoginManager.loginExit()
    return
}

/**
 * 跳转扫码
 * @param uri Uri
 * @param onSuccess Function0<Unit>
 * @param onError Function1<Exception, Unit>
 */
fun jumpScan(
    uri: Uri,
    onSuccess: () -> Unit,
    onError: (Exception) -> Unit
) {
    LogcatUtils.d(uriTag, "jumpScan")
    // 跳转到扫码页面
    KhyAppRouter.jumpScan().apply {
        // apply runs on jumpScan's return value, so onSuccess fires after the scan page is
        // requested.
        onSuccess.invoke()
    }
}

/**
 * 解析uri
 * @param uri Uri?   格式为 wlhyos-driver://native/path，可以为null
 */
fun parseSchemeUri(
    uri: Uri?,
    onSuccess: () -> Unit = {},
    onError: (Exception) -> Unit = {}
) {
    LogcatUtils.d(uriTag, "uri = $uri")
    // A null uri does nothing and fires no callback.
    uri?.let {
        val host = uri.host
        if (host == PLATFORM_NATIVE) {
            val path = uri.path
            if (path.isNullOrBlank()) {
                LogcatUtils.e(uriTag, "this path is empty")
                onError(Exception("this path is empty"))
            } else {
                // Paths are matched exactly, so "/web/" or "/WEB" falls through to else.
                when (path) {
                    WEB -> jumpWeb(uri, onSuccess, onError)//跳转web页面
                    MAIN -> jumpMain(uri, onSuccess, onError)//跳转首页，
                    // Logout takes no callbacks, so neither onSuccess nor onError fires for
                    // "/login".
                    LOGIN -> jumpLogin()//退出登录
                    OCR -> jumpScan(uri, onSuccess, onError)//跳转ocr
                    PDF -> jumpPDF(uri, onSuccess, onError)//跳转pdf
                    FINISH -> finish(uri, onSuccess, onError)//关闭当前页面
                    else -> {
                        val msg = "this path($path) not match"
                        LogcatUtils.d("schema_uri", msg)
                        onError(Exception(msg))
                    }
                }
            }
        } else {
            val msg = "this host($host) not match"
            LogcatUtils.e("schema_uri", msg)
            onError(Exception(msg))
        }
    }
}
