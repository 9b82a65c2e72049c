package com.zenvetra.driver.common.exception

/**
 * 权限被拒绝异常
 */
class PermissionException(msg: String = "permission denied") : Exception(msg)
