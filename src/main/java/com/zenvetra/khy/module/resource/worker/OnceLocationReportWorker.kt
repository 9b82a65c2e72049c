/*
 * A LocationReportWorker that overrides only TAG, returning "OnceWorker", and takes all other
 * behaviour from its parent.
 */
package com.zenvetra.khy.module.resource.worker

import android.content.Context

import androidx.work.WorkerParameters

class OnceLocationReportWorker(appContext: Context, workerParams: WorkerParameters) :
    LocationReportWorker(appContext, workerParams) {
    override val TAG: String
        get() = "OnceWorker"
}
