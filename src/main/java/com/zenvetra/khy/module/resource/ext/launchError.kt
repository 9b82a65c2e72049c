package com.zenvetra.khy.module.resource.ext

/**
 * 失败回调
 * 参数二 异常
 */
fun launchError(error: (Throwable) -> Unit, it: Throwable) {

    // The Throwable is passed on as is; anything error throws reaches the caller.
    error(it)

}
