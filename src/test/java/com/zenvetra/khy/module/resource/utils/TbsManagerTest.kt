package com.zenvetra.khy.module.resource.utils

import com.tencent.smtt.sdk.QbSdk
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.StubBackend
import com.zenvetra.test.networkOnline
import com.zenvetra.test.waitFor
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/**
 * With no X5 core on the phone, TbsManager fetches the core's config from the address the setting
 * app.x5CoreUrl names (the stand-in server), downloads the core into core_private (over what an earlier try
 * left there) and checks its size and MD5
 * before handing it to the X5 SDK's installer (which can't install a core here).
 */
@RunWith(RobolectricTestRunner::class)
class TbsManagerTest : OnStubBackend() {

    private fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    @Test
    fun aMissingX5CoreIsDownloadedFromTheConfigsAddressAndChecked() {
        val app = RuntimeEnvironment.getApplication()
        networkOnline()
        val corePrivate = File(QbSdk.getTbsFolderDir(app), "core_private")
        // a phone with room for the core
        ShadowStatFs.registerStats(corePrivate, 100_000, 100_000, 100_000)
        // and four bytes left from an earlier try, which the server (sending the whole core) replaces
        corePrivate.mkdirs()
        File(corePrivate, "x5.tbs.temp").writeBytes(ByteArray(4))
        File(corePrivate, "x5.tbs.temp.tmp").writeText("4")
        val statuses = MutableSharedFlow<TbsDownloadStatus>(replay = 8)
        TbsManager.configDownloadStatusFlow(statuses)

        TbsManager.initX5Environment(app, true, null)

        val config = JSONObject(String(get(StubBackend.start() + "x5_core/tbs_sdk_${QbSdk.getTbsSdkVersion()}/config/tbs_core_64.json")))
        val served = get(config.getString("url"))
        val core = File(corePrivate, "x5.tbs.temp")
        waitFor(20) { core.length() == config.getString("size").toLong() }
        assertArrayEquals(served, core.readBytes())
        assertTrue(TbsDownloadStatus.Start in statuses.replayCache)
    }
}
