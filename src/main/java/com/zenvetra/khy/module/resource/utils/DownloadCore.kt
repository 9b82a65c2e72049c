/*
 * Downloads a file through TbsManager, checks the result and reports it two ways: through the
 * (file, errorCode, errorMsg) callback and as TbsDownloadStatus values sent to every flow in
 * TbsManager.downloadStatusFlowList. Start is sent on the main thread before the download, and
 * Downloading is sent on each progress tick. The result is checked in order: it must exist, its
 * length must equal fileSize, and its MD5 must match. The callback and the final Done or Error
 * both run on Main, with the callback first.
 */
package com.zenvetra.khy.module.resource.utils

import com.zenvetra.driver.common.utils.LogcatUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 下载核心流程
 *
 * 切换到主线程执行准备工作 → 调用 [TbsManager.downloadFile] 下载 →
 * 文件校验（存在性 / 大小 / MD5）→ 回调 [callback] + 发射 Flow 状态
 *
 * @param fileUrl 下载地址
 * @param targetFile 目标文件缓存路径
 * @param fileSize 预期文件大小（用于校验完整性）
 * @param fileMd5 预期 MD5 校验值
 * @param callback 下载完成后的业务回调，参数为 (file, errorCode, errorMsg)
 */
internal suspend fun downloadCore(
    fileUrl: String,
    targetFile: File,
    fileSize: Long,
    fileMd5: String,
    callback: (File?, String, String) -> Unit
) {
    // Sending Start before TbsManager.downloadFile runs means collectors see it ahead of any
    // Downloading status.
    withContext(Dispatchers.Main) {
        prepareDownload()
    }
    LogcatUtils.d("Start")
    val downloadFile = TbsManager.downloadFile(fileUrl, targetFile) { progressBytes, totalBytes, progress ->
        LogcatUtils.d("x5 download progress = $progress %")
        TbsManager.downloadStatusFlowList.forEach {
            // The Boolean that tryEmit returns is ignored here and in every other emit loop.
            it.tryEmit(
                TbsDownloadStatus.Downloading(
                    progressBytes,
                    totalBytes,
                    progress
                )
            )
        }
    }
    // A null result gives code "-11" and emits Error right here, so it never reaches the shared
    // emission at the end.
    if (downloadFile == null) {
        withContext(Dispatchers.Main) {
            callback.invoke(
                null,
                "-11",
                "Error: downloadFile is null"
            )
            TbsManager.downloadStatusFlowList.forEach {
                it.tryEmit(TbsDownloadStatus.Error(Exception("下载出错，请重试")))
            }
        }
    } else {
        // This is set only when the MD5 check passes, and the final emission uses it to choose
        // between Done and Error.
        var verified = false
        if (!downloadFile.exists()) {
            withContext(Dispatchers.Main) {
                callback.invoke(
                    null,
                    "-12",
                    "download file not exist"
                )
            }
        } else {
            // If 1000 bytes are expected and 900 arrive, the callback gets "-13" and "download
            // file size(900 < 1000)".
            if (downloadFile.length() != fileSize) {
                val actualSize = downloadFile.length()
                downloadFile.delete()
                withContext(Dispatchers.Main) {
                    callback.invoke(
                        null,
                        "-13",
                        "download file size($actualSize ${if (actualSize < fileSize) "<" else ">"} $fileSize)"
                    )
                }
            } else {
                // MD5 is checked only after the size matches.
                val checkApkMd5 = TbsManager.checkApkMd5(
                    downloadFile,
                    fileMd5
                )
                if (checkApkMd5) {
                    verified = true
                    // 下载完成
                    withContext(Dispatchers.Main) {
                        notifyDownloadReady(callback, downloadFile)
                    }
                } else {
                    // A file that fails its MD5 check is deleted before the "-15" callback, as
                    // happens for a size mismatch.
                    downloadFile.delete()
                    // MD5 校验失败
                    withContext(Dispatchers.Main) {
                        notifyMd5Mismatch(callback)
                    }
                }
            }
        }
        // Done is emitted only when the file passed every check; the missing-file, size and MD5
        // failures emit Error. Either is emitted after the callback.
        withContext(Dispatchers.Main) {
            TbsManager.downloadStatusFlowList.forEach {
                it.tryEmit(
                    if (verified) TbsDownloadStatus.Done(
                        downloadFile
                    ) else TbsDownloadStatus.Error(Exception("下载出错，请重试"))
                )
            }
        }
    }
}

/**
 * 下载开始：向已注册的 Flow 发射 Start
 */
private fun prepareDownload() {
    TbsManager.downloadStatusFlowList.forEach {
        it.tryEmit(TbsDownloadStatus.Start)
    }
}

/**
 * 下载完成且校验通过
 */
private fun notifyDownloadReady(callback: (File?, String, String) -> Unit, file: File) {
    // Success is the only case with a non-null file, code "0" and an empty message.
    callback.invoke(file, "0", "")
}

/**
 * MD5 校验失败
 */
private fun notifyMd5Mismatch(callback: (File?, String, String) -> Unit) {
    callback.invoke(null, "-15", "download file md5 error")
}
