/*
 * Background job that switches the current platform. It reads two ids and a scheme uri from the
 * work input, and asks the repository from CommonWorker to change platform on the IO dispatcher.
 * Only on a successful reply does it store the new platform data, post the WAYBILL event, route by
 * the uri and restart the report task.
 */
package com.zenvetra.khy.module.resource.worker

import android.content.Context
import android.net.Uri
import androidx.work.WorkerParameters
import com.zenvetra.khy.module.resource.ext.parseSchemeUri
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.TaskHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 切换企业worker
 */
class ChangePlatformWorker(appContext: Context, workerParams: WorkerParameters) : CommonWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        try {

            // Missing ids read as 0; startChangePlatform never puts currentTenantId, so that id is
            // 0 for work it enqueues.
            val currentPlatformId = inputData.getLong("currentPlatformId", 0)
            val currentTenantId = inputData.getLong("currentTenantId", 0)
            val uri = inputData.getString("uri") ?: ""

            // A missing or blank uri ends the work as failure before any request is made.
            if (uri.isNullOrBlank()) return Result.failure()

            val response = withContext(Dispatchers.IO) {
                repo.platformChange(
                    currentPlatformId,
                    currentTenantId,
                    AppUtils.getUserIdentity()
                )
            }

            // A non-success reply skips these steps and still ends in Result.success.
            if (response.isSuccess()) {
                AppUtils.setCurrentPlatformData(response.data)

                LiveEventManager.post(LiveEventManager.WAYBILL)

                //解析 uri 并按路径跳转
                val uri: Uri? = Uri.parse(uri)
                parseSchemeUri(uri)

                TaskHelper.restartReportTask(applicationContext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.failure()
        }

        return Result.success()
    }
}
