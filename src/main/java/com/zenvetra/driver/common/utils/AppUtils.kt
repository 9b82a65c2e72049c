/*
 * Singleton helpers for app identity: the display label, the package name of the
 * BaseApplication.sApp instance, the SHA-1 fingerprint of the signing certificate and the debug
 * flag from KhyAppProvider's build config.
 */
package com.zenvetra.driver.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.provider.KhyAppProvider
import java.security.MessageDigest
import java.util.Locale

object AppUtils {
    /**
     * App 名称
     */
    fun getAppName(context: Context): String {
        val pm = context.packageManager
        try {
            // Only NameNotFoundException is caught, and it gives an empty string.
            val info = pm.getApplicationInfo(context.applicationInfo.packageName, 0)
            return pm.getApplicationLabel(info) as String
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * App 包名
     */
    fun getPackageName(): String? {
        // Needs BaseApplication.sApp to be initialised before the first call.
        return BaseApplication.sApp.packageName
    }

    /**
     * 获取签名sha1
     */
    fun sha1(ctx: Context): String? {
        // hex is never assigned, so null is returned when there is no signer or any Throwable
        // occurs. A 20-byte digest yields 40 hex characters plus 19 colons, which is 59
        // characters.
        var hex: String? = null;
        try {
            var sign: ByteArray? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                sign =
                    ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners?.get(
                        0
                    )?.toByteArray()
            } else {
                sign =
                    ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES).signatures?.get(
                        0
                    )?.toByteArray()
            }
            if (sign != null) {
                val md = MessageDigest.getInstance("SHA1")
                val publicKey = md.digest(sign)
                val hexString = StringBuffer() as StringBuffer
                // 字节数组转换为 十六进制 数
                for (i in publicKey.indices) {
                    val appendString: String =
                        Integer.toHexString(0xFF and publicKey[i].toInt()).uppercase(Locale.US)
                    if (appendString.length == 1) hexString.append("0")
                    hexString.append(appendString)
                    if (i != publicKey.lastIndex) hexString.append(":")
                }
                return hexString.toString()
            }
        } catch (t: Throwable) {
            t.printStackTrace()

        }
        return hex
    }

    /**
     * 是否是测试版本
     */
    fun isDebug(): Boolean {
        return KhyAppProvider.appBuildConfigData.debug
    }

    /**
     * The property's getter would otherwise compile to isDebug() and clash with the function
     * above, so it is renamed.
     */
    val isDebug: Boolean @JvmName("isDebugValue") get() = isDebug()
}
