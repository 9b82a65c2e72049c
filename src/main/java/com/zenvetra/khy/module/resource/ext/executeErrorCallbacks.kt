/*
 * Routes an AppException to the token handler when its errCode is in tokenError, otherwise to the
 * general error handler, then runs completion.
 */
package com.zenvetra.khy.module.resource.ext

import com.zenvetra.khy.module.resource.http.AppException

/**
 * 按错误码分发错误回调，最后执行完成回调
 */
private fun executeErrorCallbacks(
    ex: AppException,
    onToken: (ex: AppException) -> Unit,
    onError: (ex: AppException) -> Unit,
    completion:  () -> Unit
) {
    if (tokenError.contains(ex.errCode)){
        onToken(ex)
    }else{
        onError(ex)
    }
    // Runs after either branch, so completion fires once per call.
    completion()
}
