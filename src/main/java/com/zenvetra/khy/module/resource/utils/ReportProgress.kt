package com.zenvetra.khy.module.resource.utils

/**
 * 下载进度更新
 *
 * 供 [TbsManager.downloadFile] 在下载过程中调用 [listener] 更新进度。
 *
 * @param listener 进度回调，参数为 (progressBytes, totalBytes, currentPercent)
 * @param progressBytes 已下载字节数
 * @param totalBytes 文件总字节数
 * @param currentPercent 当前完成百分比
 */
internal suspend fun reportProgress(
    listener: suspend (progressBytes: Long, totalBytes: Long, currentPercent: Int) -> Unit,
    progressBytes: Long,
    totalBytes: Long,
    currentPercent: Int
) {
    // Runs in the caller's coroutine and passes the three values unchanged, once per call.
    listener(progressBytes, totalBytes, currentPercent)
}
