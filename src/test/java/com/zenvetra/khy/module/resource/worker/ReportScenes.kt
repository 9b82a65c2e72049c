package com.zenvetra.khy.module.resource.worker

import android.Manifest
import android.location.Location
import android.location.LocationManager
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.JsonObject
import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.loginAs
import com.zenvetra.test.stubCall
import com.zenvetra.test.takenWaybill
import com.zenvetra.test.waitFor
import com.zenvetra.test.waybillAction
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import kotlinx.coroutines.runBlocking

/**
 * A verified driver of its own on the stand-in server (with a truck), signed in as driver; the driver's
 * details (phone, id card) are kept as the login screen keeps them after signing in.
 */
fun signInDriver(phone: String) {
    stubCall("stub/accounts", """{"phone":"$phone","password":"123456"}""")
    loginAs(1, phone, "123456")
    AppUtils.refreshDriverInfo(runBlocking { CommonRepository().getDriverBaseInfo() }.getResponseData())
}

/** A waybill of the supply [goodsId] that the driver took and loaded (what the H5 waybill pages do): in transport. */
fun waybillInTransport(phone: String, goodsId: Long): JsonObject {
    val waybill = takenWaybill(phone, goodsId)
    waybillAction(phone, waybill["transportBillNumber"].asString, "load")
    return waybill
}

/** The phone may locate (permission granted) and its GPS has this fix. */
fun hostFix(latitude: Double, longitude: Double) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val manager = shadowOf(app.getSystemService(LocationManager::class.java))
    manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    manager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    })
}

/** The waybill [number] as the location platform knows it ({state, remarks, positions…}), or null. */
fun platformNote(companyId: String, number: String): JsonObject? =
    stubCall("stub/location-platform?companyId=$companyId")["data"].asJsonArray.map { it.asJsonObject }
        .firstOrNull { it["shippingNoteNumber"].asString == number }

/** The app's background work runs on the test WorkManager (delays wait for [runScheduled]). */
fun testWorkManager() {
    WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
        Configuration.Builder().setExecutor(SynchronousExecutor()).build())
}

/** The app's background work of [type] (WorkManager tags each request with its worker class). */
fun works(type: Class<*>): List<WorkInfo> =
    WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(type.name).get()

/** Lets the waiting run of [type] start as when its delay is over (once the app has scheduled it); returns its id. */
fun runScheduled(type: Class<*>): UUID {
    waitFor { works(type).any { it.state == WorkInfo.State.ENQUEUED } }
    val work = works(type).single { it.state == WorkInfo.State.ENQUEUED }
    WorkManagerTestInitHelper.getTestDriver(RuntimeEnvironment.getApplication())!!.setInitialDelayMet(work.id)
    return work.id
}

/** Whether the run [id] is over (a run that replaced itself with its next one is gone). */
fun finished(id: UUID): Boolean =
    WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfoById(id).get()?.state?.isFinished ?: true
