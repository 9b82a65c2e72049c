package com.zenvetra.test

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.usercenter.RemoteService
import com.zenvetra.driver.module.login.data.repository.LoginRepository
import com.zenvetra.khy.module.resource.utils.AppUtils
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/**
 * The stand-in server that tests and the start command run the app against. One per test JVM: the app reads
 * its base URL once (HttpUrl), so every test shares it. The app is pointed at it by the setting app.httpUrl,
 * unless that setting already names a server.
 */
object StubBackend {
    val server: StubServer by lazy { StubServer(0).start() }

    fun start(): String {
        val url = System.getProperty("app.httpUrl")
        if (!url.isNullOrEmpty()) return url
        return server.baseUrl().also { System.setProperty("app.httpUrl", it) }
    }
}

/** The account the stand-in server seeds (stub.accounts). */
const val SEEDED_PHONE = "13800000000"
const val SEEDED_PASSWORD = "123456"

/**
 * Signs in through the app's own login call and stores the session as the login screen does, then takes the
 * role ([identity]: 1 driver, 2 boss, 3 fleet captain) as the identity screen does.
 */
fun loginAs(identity: Int, phone: String = SEEDED_PHONE, password: String = SEEDED_PASSWORD) {
    StubBackend.start()
    val response = runBlocking { LoginRepository().passwordLogin(phone, password) }
    check(response.isSuccess()) { "login refused: ${response.getResponseMsg()}" }
    AppUtils.setUserPhone(phone)
    AppUtils.refreshTokenInfo(response.getResponseData())
    AppUtils.refreshDriverIdentity(identity)
}

/**
 * What Android does for a bound service of the app: it creates the service and hands its binder to the
 * connection. Robolectric needs to be told which binder that is.
 */
fun hostAppServices() {
    val app = RuntimeEnvironment.getApplication()
    val binder = Robolectric.setupService(RemoteService::class.java).onBind(Intent(app, RemoteService::class.java))
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), binder)
}

/** Runs the main looper until [done] holds, or fails after [seconds]. */
fun waitFor(seconds: Long = 10, done: () -> Boolean) {
    val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
    while (!done()) {
        check(System.nanoTime() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The texts a user sees on the screen: every shown TextView with text, in view-tree order. */
fun screenTexts(activity: Activity): List<String> {
    val texts = mutableListOf<String>()
    fun walk(view: View) {
        if (!view.isShown) return
        if (view is TextView && !view.text.isNullOrBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return texts
}
