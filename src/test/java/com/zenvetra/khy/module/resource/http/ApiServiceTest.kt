/*
 * Checks that a repository call made through ApiService reaches the stub server with the method
 * and path named by its Retrofit annotation, and with the request body the app builds. The path is
 * read by reflection from the @POST annotation on getNewAppVersion, then searched for in the
 * server's request log.
 */
package com.zenvetra.khy.module.resource.http

import com.google.gson.JsonParser
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.serverRequests
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.http.POST

/** The app's Retrofit service as the repositories use it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ApiServiceTest : OnStubBackend() {

    @Test
    fun aCallReachesTheServerWithTheMethodAndPathItsAnnotationNames() {
        // first throws if no method is named getNewAppVersion; getAnnotation returns null if it
        // has no @POST.
        val path = ApiService::class.java.methods.first { it.name == "getNewAppVersion" }.getAnnotation(POST::class.java).value

        val response = runBlocking { CommonRepository().getNewAppVersion() }

        assertTrue(response.getResponseMsg(), response.isSuccess())
        // The annotation value lacks the leading slash the log has, and last picks the newest
        // request, since earlier tests may have hit the same path.
        val seen = serverRequests().last { it["path"].asString == "/$path" }
        assertEquals("POST", seen["method"].asString)
        // the body RqCommonModel built for it
        val body = JsonParser.parseString(seen["body"].asString).asJsonObject
        assertEquals(KhyAppProvider.getAppBuildConfigData().versionName, body["version"].asString)
        assertEquals("CURRENCY_ANDROID", body["appType"].asString)
        // The reply's version must equal the version the body sent.
        assertEquals(body["version"].asString, response.getResponseData().version)
    }
}
