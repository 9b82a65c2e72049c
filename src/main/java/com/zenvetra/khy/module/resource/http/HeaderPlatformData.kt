package com.zenvetra.khy.module.resource.http

import com.zenvetra.khy.module.resource.model.PlatformData

/**
 * Platform whose tenant-id and platform-id MyHeadInterceptor sends. Null means "read the stored
 * current platform on the next request"; it is cleared whenever the platform changes.
 */
@Volatile
@set:JvmName("updateHeaderPlatformData")
var headerPlatformData: PlatformData? = null

/**
 * Function form used by callers to reset (or set) [headerPlatformData].
 */
fun setHeaderPlatformData(data: PlatformData?) {
    headerPlatformData = data
}
