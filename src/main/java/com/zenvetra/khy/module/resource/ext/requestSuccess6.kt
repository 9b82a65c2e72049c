package com.zenvetra.khy.module.resource.ext

/**
 * 网络请求成功回调
 * 参数一 成功回调
 * 参数二 完成回调
 * 参数三 数据
 */
fun <T> requestSuccess6(
    onSuccess: (T) -> Unit,
    OnCompletion: () -> Unit,
    it: T
) {
    onSuccess(it)

    // Runs only after onSuccess returns; skipped if onSuccess throws.
    OnCompletion()
}
