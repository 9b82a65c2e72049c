/*
 * Decides whether a local dotted version is at least as new as a remote one by comparing integer
 * segments from left to right, and treats an empty version on either side as latest.
 */
package com.zenvetra.khy.module.resource.utils

import android.text.TextUtils

/**
 * 描述：版本号工具
 */
object VersionUtils {
    /**
     * 是否为最新版本，本地版本号>=远程版本号，即为最新版
     * @param local     本地版本
     * @param remote    远程版本
     * @return          本地为最新版返回true
     */
    fun latestVersion(local: String, remote: String): Boolean {
        if (TextUtils.isEmpty(remote) || TextUtils.isEmpty(local)) {
            return true
        }

        val localVersions = local.split(".")
        val serverVersions = remote.split(".")
        var latest = true
        //两个版本号的最大截取长度
        val maxLength = if (serverVersions.size > localVersions.size) localVersions.size else serverVersions.size
        for (i in 0 until maxLength) {
            val localVersion = localVersions[i].toInt()
            val serverVersion = serverVersions[i].toInt()
            //本地版本>远程版本，即为最新版
            if (localVersion > serverVersion) return true
            //本地版本<远程版本，不是最新版
            if (localVersion < serverVersion) {
                latest = false
                break
            }
        }
        // When every shared segment is equal, local counts as latest only if remote has no extra
        // segments: "1.2" against "1.2.0" gives false, while "1.2.0" against "1.2" gives true.
        return if (latest) serverVersions.size <= localVersions.size else latest
    }
}
