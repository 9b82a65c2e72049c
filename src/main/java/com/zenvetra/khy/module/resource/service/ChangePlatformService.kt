/*
 * Switches the user's current platform from a foreground-capable service that callers start
 * through the companion helper. The helper packs the platform id, tenant id and a Uri into the
 * intent. onStartCommand validates those extras and calls changePlatform. On success,
 * changePlatform stores the new platform data, broadcasts a waybill event, handles the Uri and
 * restarts the report task. All requests run in one MainScope, which onDestroy cancels.
 */
package com.zenvetra.khy.module.resource.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.zenvetra.driver.locationsdk.service.NotificationService
import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import com.zenvetra.khy.module.resource.ext.parseSchemeUri
import com.zenvetra.khy.module.resource.ext.requestData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.TaskHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

@Deprecated("use ChangePlatformWorker")
class ChangePlatformService : NotificationService() {
    private val scope by lazy { MainScope() }
    private val repo by lazy { CommonRepository() }

    companion object {
        /**
         * Both ids travel as strings and the Uri as a Parcelable, matching how onStartCommand
         * reads them back; on API 26 and above the service must be started as a foreground
         * service.
         */
        fun startChangePlatformService(
            context: Context,
            platformId: String,
            tenantId: String,
            uri: Uri
        ) {
            context.apply {
                val intent = Intent(this, ChangePlatformService::class.java).apply {
                    putExtra("currentPlatformId", platformId)
                    putExtra("currentTenantId", tenantId)
                    putExtra("uri", uri)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent)
                } else {
                    startService(intent)
                }
            }
        }
    }

    /**
     * On success, the returned platform data is stored first, then the waybill event is posted,
     * then the Uri is parsed and the report task restarted.
     */
    private fun changePlatform(platformId: Long?, tenantId: Long?, uri: Uri?) {
        requestData(
            scope,
            {
                repo.platformChange(
                    platformId, tenantId, AppUtils.getUserIdentity()
                )
            },
            {
                AppUtils.setCurrentPlatformData(it)
                // 通知平台已切换
                LiveEventManager.post(LiveEventManager.WAYBILL)
                parseSchemeUri(uri)
                TaskHelper.restartReportTask(applicationContext)
            }
        )
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        // Cancels the shared scope so any coroutine requestData started in it stops with the
        // service.
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            if (it.hasExtra("currentPlatformId") && it.hasExtra("uri")) {
                // A missing or non-numeric id becomes 0, so platform "12" with tenant "abc" yields
                // 12 and 0 and still proceeds.
                val currentPlatformId = it.getStringExtra("currentPlatformId")?.toLongOrNull() ?: 0L
                val currentTenantId = it.getStringExtra("currentTenantId")?.toLongOrNull() ?: 0L
                val uri = it.getParcelableExtra<Uri>("uri")
                // At least one id must be nonzero and the Uri must be present; otherwise the
                // command is ignored.
                if (uri != null && (currentPlatformId != 0L || currentTenantId != 0L)) {
                    changePlatform(currentPlatformId, currentTenantId, uri)
                }
            }
        }
        // Asks the system to recreate the service after it is killed; a recreated service may get
        // a null intent, which the check above skips.
        return START_STICKY
    }

}
