/*
 * Runs the launcher screen's update check against a stubbed app-version reply and inspects what
 * follows: the install offer the app starts and the APK it saves. installOffer pulls started
 * activities until one has ACTION_VIEW, consuming the others on the way. After each test the stub
 * is set back to an empty version.
 */
package com.zenvetra.khy.module.resource.utils

import android.content.Intent
import android.os.Looper
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.latestToast
import com.zenvetra.test.networkOnline
import com.zenvetra.test.startMain
import com.zenvetra.test.stubCall
import com.zenvetra.test.waitFor
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The update check of the launcher screen, the APK download and the install offer. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateManagerTest : OnStubBackend() {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun noUpdate() {
        // An empty version means a later test's launcher start finds no update.
        stubCall("stub/app-version", """{"version":""}""")
    }

    /** The next installer page the app opened, skipping its other screens; null when none. */
    private fun installOffer(): Intent? =
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }

    @Test
    fun updateFoundByTheServerIsDownloadedAndOfferedForInstall() {
        stubCall("stub/app-version", """{"version":"99.0.0","content":"修复已知问题"}""")
        networkOnline()
        startMain()
        var offer: Intent? = null
        // also keeps the intent as it is found, since installOffer consumes started intents and a
        // second call would not see it again.
        waitFor { installOffer()?.also { offer = it } != null }
        assertEquals("application/vnd.android.package-archive", offer!!.type)
        assertEquals("${app.packageName}.fileProvider", offer!!.data!!.authority)
        // the APK is saved under the MD5 the server published for it
        val bytes = "stand-in apk 99.0.0\n".toByteArray()
        // Hex of the MD5 padded to 32 characters, because BigInteger drops leading zeros.
        val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16).padStart(32, '0')
        assertEquals("$md5.apk", offer!!.data!!.lastPathSegment)
        // The file sits in the external cache, or in the internal cache when the external one is
        // null.
        assertArrayEquals(bytes, File(app.externalCacheDir ?: app.cacheDir, "$md5.apk").readBytes())
    }

    @Test
    fun noDownloadWhenTheServerHasNoNewerVersion() {
        stubCall("stub/app-version", """{"version":"1.5.5"}""")
        networkOnline()
        val main = startMain()
        waitFor { main.mViewModel.appVersionData.value != null }
        // Runs the main looper's pending work, so any download toast would already be shown before
        // the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals("正在后台下载新版本…", latestToast())
        assertNull(installOffer())
    }
}
