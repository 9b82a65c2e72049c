/*
 * Signs in with loginAs, makes one repository call, and reads the headers and request order that
 * the stub server logged, to check what the interceptors add. One test checks the bearer token and
 * the fixed app headers. The other shortens the token lifetime to 1 second and waits past it. It
 * then expects a refresh request with the old refresh token to be logged before the call, and the
 * call to carry the new access token.
 */
package com.zenvetra.khy.module.resource.http

import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.loginAs
import com.zenvetra.test.serverRequests
import com.zenvetra.test.stubCall
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What MyHeadInterceptor and MyRefreshTokenInterceptor add to the app's calls, as the server sees them. */
@RunWith(RobolectricTestRunner::class)
class InterceptorsTest : OnStubBackend() {

    companion object {
        const val MINE_PLATFORMS = "/universal-driver/platform/minePlatforms"
    }

    @Test
    fun aSignedInCallCarriesTheTokenAndTheAppHeaders() {
        loginAs(1)

        val response = runBlocking { CommonRepository().minePlatforms() }

        assertTrue(response.getResponseMsg(), response.isSuccess())
        // last picks this test's request among any earlier ones to the same path; header names are
        // read in lower case.
        val headers = serverRequests().last { it["path"].asString == MINE_PLATFORMS }["headers"].asJsonObject
        assertEquals("Bearer " + AppUtils.getAccessToken(), headers["authorization"].asString)
        assertEquals("Android", headers["device"].asString)
        assertEquals("7", headers["user-type"].asString)
        assertEquals(AppUtils.getAppVersion(), headers["app-version"].asString)
    }

    @Test
    fun anExpiredTokenIsRefreshedBeforeTheCall() {
        // The 1-second lifetime applies to the tokens loginAs receives; finally restores 7200 even
        // if the login fails.
        stubCall("stub/token-ttl", """{"seconds":1}""")
        try {
            loginAs(1)
        } finally {
            stubCall("stub/token-ttl", """{"seconds":7200}""")
        }
        val oldAccess = AppUtils.getAccessToken()
        val oldRefresh = AppUtils.getRefreshToken()
        // 1100 ms outlasts the 1-second lifetime, so the token has expired by the time of the
        // call.
        Thread.sleep(1100)

        val response = runBlocking { CommonRepository().minePlatforms() }

        assertTrue(response.getResponseMsg(), response.isSuccess())
        val seen = serverRequests()
        val refresh = seen.indexOfLast { it["path"].asString == "/account-platform/oauth/token" }
        val call = seen.indexOfLast { it["path"].asString == MINE_PLATFORMS }
        // Holds only if a refresh was logged at all (index not -1) and it came before the call.
        assertTrue(refresh in 0 until call)
        assertTrue(seen[refresh]["body"].asString.contains("refresh_token=$oldRefresh"))
        assertNotEquals(oldAccess, AppUtils.getAccessToken())
        assertEquals("Bearer " + AppUtils.getAccessToken(), seen[call]["headers"].asJsonObject["authorization"].asString)
    }
}
