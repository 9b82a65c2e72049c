/*
 * Checks SelectPlatformViewModel's request flow against the stub server in four outcomes: a
 * success fills the platform list, a server error code becomes a toast, an ended session raises
 * the re-login dialog, and a missing network stops the request before it is sent. Each test signs
 * in fresh and gets a new view model in the @Before step. Assertions read both the view model's
 * LiveData and the server's request log, so they check what was actually sent. waitFor runs the
 * main looper, so the posted LiveData updates arrive.
 */
package com.zenvetra.khy.module.resource.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.JsonParser
import com.zenvetra.driver.module.home.viewmodel.SelectPlatformViewModel
import com.zenvetra.khy.module.resource.http.ApiError
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.latestToast
import com.zenvetra.test.loginAs
import com.zenvetra.test.networkOnline
import com.zenvetra.test.serverRequests
import com.zenvetra.test.stubCall
import com.zenvetra.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * CommonViewModel's request flow, through the platform screen's view model (SelectPlatformViewModel) and
 * its repository calls against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class CommonViewModelTest : OnStubBackend() {

    companion object {
        /**
         * The exact path used to pick the platform-list request out of the server's request log.
         */
        const val MINE_PLATFORMS = "/universal-driver/platform/minePlatforms"
    }

    private lateinit var vm: SelectPlatformViewModel

    @Before
    fun signIn() {
        networkOnline()
        loginAs(1)
        // A new view model per test keeps its LiveData at null until a request sets it, which the
        // assertNull checks rely on.
        vm = SelectPlatformViewModel()
    }

    @Test
    fun successHandsTheDataToTheScreen() {
        vm.refreshData()

        // stopRefreshLoad is waited on because it is set once the request has finished.
        waitFor { vm.stopRefreshLoad.value == true }
        assertTrue(vm.minesPlatformList.value!!.isNotEmpty())
        // The server is shared by the whole JVM, so its log holds earlier tests' requests too;
        // last picks this test's call.
        val body = serverRequests().last { it["path"].asString == MINE_PLATFORMS }["body"].asString
        // The bodies are compared as parsed JSON, so key order and spacing don't matter; the first
        // refresh asks for page 1 of 10.
        assertEquals(JsonParser.parseString("""{"pageNum":1,"pageSize":10}"""), JsonParser.parseString(body))
    }

    @Test
    fun aServerErrorCodeIsToastedAndNothingChanges() {
        vm.change(987654321L, null)

        waitFor { latestToast() != null }
        assertEquals("平台不存在", latestToast())
        // The error only reaches the toast; the view model's change result stays unset.
        assertNull(vm.changePlatformLiveData.value)
        // a null tenant is left out of the body
        val body = serverRequests().last { it["path"].asString == "/universal-driver/platform/change" }["body"].asString
        assertEquals(JsonParser.parseString("""{"platformId":987654321,"roleType":1}"""), JsonParser.parseString(body))
    }

    @Test
    fun anExpiredLoginAsksForTheLoginAgain() {
        // the server ends the session (as after a logout elsewhere); the app still holds the token
        stubCall("account-cyy/auth/logout", "{}", AppUtils.getAccessToken())

        // The server has ended the session but AppUtils still holds the token, so this request
        // carries a token the server refuses.
        vm.refreshData()

        waitFor { vm.loadingChange.tokenIdentityDialog.value != null }
        assertEquals("登录已失效，请重新登录", vm.loadingChange.tokenIdentityDialog.value)
        assertNull(vm.minesPlatformList.value)
    }

    @Test
    fun withoutNetworkNothingIsSent() {
        // Counted before the call so that the later equal count proves this test sent nothing.
        val sent = serverRequests().count { it["path"].asString == MINE_PLATFORMS }
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This overrides the internet capability that networkOnline gave the active network in
        // @Before.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        vm.refreshData()

        waitFor { latestToast() != null }
        assertEquals(ApiError.NETWORK_NOT_AVAILABLE.value, latestToast())
        assertEquals(sent, serverRequests().count { it["path"].asString == MINE_PLATFORMS })
        assertNull(vm.minesPlatformList.value)
    }
}
