package com.zenvetra.khy.module.resource.ext

/**
 * 成功回调
 * 参数二 数据
 */
fun <T : Any> launchSuccess(success: (T) -> Unit, it: T) {

    // T : Any keeps null data from reaching success.
    success(it)

}
