package com.zenvetra.test

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.room.ExperimentalRoomApi
import androidx.room.MultiInstanceInvalidationService
import com.android.usercenter.RemoteService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.utils.ActivityStackHelper
import com.zenvetra.driver.module.login.data.repository.LoginRepository
import com.zenvetra.khy.module.resource.utils.AppUtils
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.BeforeClass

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
        return server.baseUrl().also {
            System.setProperty("app.httpUrl", it)
            // The H5 pages (HttpUrl.webUrl) come from the same server, under h5/.
            System.setProperty("app.httpWebUrl", it + "h5/")
            // The Gaea gateway (district coordinates for the location platform) too.
            System.setProperty("app.gaeaUrl", it)
            System.setProperty("app.x5CoreUrl", it)
        }
    }
}

/** A test class whose app runs against the stand-in server: it starts before the class's first Application reads its address. */
abstract class OnStubBackend {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubBackend.start()
        }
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
    val response = passwordLogin(phone, password)
    check(response.isSuccess()) { "login refused: ${response.getResponseMsg()}" }
    AppUtils.setUserPhone(phone)
    AppUtils.refreshTokenInfo(response.getResponseData())
    AppUtils.refreshDriverIdentity(identity)
}

/** A new verified driver account [phone] (password 123456) on the stand-in server, signed in as a driver. */
fun loginAsNewDriver(phone: String) {
    stubCall("stub/accounts", """{"phone":"$phone","password":"$SEEDED_PASSWORD"}""")
    loginAs(1, phone)
}

/**
 * What Android does for a bound service of the app: it creates the service and hands its binder to the
 * connection. Robolectric needs to be told which binder that is.
 */
@OptIn(ExperimentalRoomApi::class)
fun hostAppServices() {
    val app = RuntimeEnvironment.getApplication()
    val binder = Robolectric.setupService(RemoteService::class.java).onBind(Intent(app, RemoteService::class.java))
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), binder)
    // Room's invalidation service, which databases with multi-instance invalidation bind
    val room = Intent(app, MultiInstanceInvalidationService::class.java)
    val roomBinder = Robolectric.setupService(MultiInstanceInvalidationService::class.java).onBind(room)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(room, room.component, roomBinder)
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

/**
 * Waits until the app's own background work (BaseApplication.mAppScope, e.g. the logout's clearing of the waybill
 * notes in their database) is over, so that none of it runs into the next test.
 */
fun waitForAppBackgroundWork() = waitFor { BaseApplication.sApp.mAppScope.coroutineContext.job.children.none() }

/** Like [waitFor], while the app's clock runs too: its timers, delays, animations and view updates come due. */
fun waitWhileTimePasses(seconds: Long = 10, done: () -> Boolean) = waitFor(seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    done()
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

/**
 * Calls the stand-in server ([path] without the leading slash, e.g. "stub/sms-code?phone=..."), with a JSON
 * body when given and the Bearer token when given; returns the envelope {code, message, data}.
 */
fun stubCall(path: String, json: String? = null, token: String? = null): JsonObject {
    val connection = URL(StubBackend.start() + path).openConnection() as HttpURLConnection
    token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
    if (json != null) {
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
    }
    return connection.inputStream.use { JsonParser.parseReader(it.reader()).asJsonObject }
}

/** The code the stand-in server last sent to [phone] by SMS. */
fun smsCode(phone: String): String = stubCall("stub/sms-code?phone=$phone")["data"].asString

/** A code of the same length that is not the one the stand-in server last sent to [phone]. */
fun wrongSmsCode(phone: String): String = smsCode(phone).map { if (it == '0') '1' else '0' }.joinToString("")

/** The app's own password login call for [phone] (the answer only; nothing is stored). */
fun passwordLogin(phone: String, password: String = SEEDED_PASSWORD) =
    runBlocking { LoginRepository().passwordLogin(phone, password) }

/** Whether [phone] can log in with [password]. */
fun passwordWorks(phone: String, password: String = SEEDED_PASSWORD): Boolean = passwordLogin(phone, password).isSuccess()

/** What the order page (H5) does when the driver [phone] takes supply [goodsId]: the server makes a waybill (returned). */
fun takenWaybill(phone: String, goodsId: Long): JsonObject {
    val taken = stubCall("stub/orders/take", """{"shippingBillId":$goodsId,"phone":"$phone"}""")
    check(taken["code"].asString == "00000") { "order refused: $taken" }
    return taken["data"].asJsonObject
}

/** Like [takenWaybill]; the new waybill's number. */
fun takeOrder(phone: String, goodsId: Long): String = takenWaybill(phone, goodsId)["transportBillNumber"].asString

/** What the H5 waybill pages do to the waybill [number] of [phone]: [action] load, unload or cancel. */
fun waybillAction(phone: String, number: String, action: String): JsonObject =
    stubCall("stub/waybills/action", """{"phone":"$phone","transportBillNumber":"$number","action":"$action"}""")

/** The intent of the next activity the app started of [type] (waiting for it), skipping any others. */
fun startedIntent(type: Class<out Activity>): Intent {
    var intent: Intent? = null
    val app = shadowOf(RuntimeEnvironment.getApplication())
    waitFor { generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == type.name }?.also { intent = it } != null }
    return intent!!
}

/** What Android does after the app started [type]: creates and shows that activity with the app's intent. */
fun <T : Activity> launchStarted(type: Class<T>): T = Robolectric.buildActivity(type, startedIntent(type)).setup().get()

/** A user's tap. The app drops taps within 500 ms of the one before (OnSafeClickListener); a user waits that long. */
fun tap(view: View) {
    OnSafeClickListener.lastTime = 0
    view.performClick()
}

/** The text of the last toast (the app's toasts carry it in their own view). */
fun latestToast(): String? = ShadowToast.getLatestToast()?.let { (it.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast() }

/** Waits until the last toast reads [text]; fails naming the toast shown instead. */
fun waitForToast(text: String) {
    try {
        waitFor { latestToast() == text }
    } catch (e: IllegalStateException) {
        throw AssertionError("no toast \"$text\"; the last one: ${latestToast()}")
    }
}

/**
 * The launcher screen as Android starts it for the user signed in now (see [loginAs]), in a new process on a
 * phone that is online; background work runs on the test WorkManager.
 */
fun startMain(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    networkOnline()
    forgetEarlierActivities()
    WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    hostAppServices()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Takes the platform as the platform screen does: the server's change call, kept as the current platform. */
fun choosePlatform(platformId: Long, tenantId: Long) {
    val response = runBlocking { CommonRepository().platformChange(platformId, tenantId, AppUtils.getUserIdentity()) }
    check(response.isSuccess()) { "platform change refused: ${response.getResponseMsg()}" }
    AppUtils.setCurrentPlatformData(response.getResponseData())
}

/** Taps the view showing [text] (or the nearest clickable view around it), as a user does. */
fun tapText(root: View, text: String) {
    fun find(view: View): View? {
        if (view is TextView && view.isShown && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
        return null
    }
    var view = find(root) ?: error("no \"$text\" on screen")
    while (!view.isClickable && view.parent is View) view = view.parent as View
    tap(view)
}

/** The texts of the popup shown last, or an empty list when none shows. */
fun popupTexts(): List<String> {
    val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow ?: return emptyList()
    if (!popup.isShowing) return emptyList()
    val texts = mutableListOf<String>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && !v.text.isNullOrBlank()) texts.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(popup.contentView)
    return texts
}

/**
 * A phone online: the app sends requests only while the active network has internet (NetworkUtil), which
 * Robolectric's default network lacks. Robolectric resets it after each test, so call it per test.
 */
fun networkOnline() {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

/** The app's calls as the stand-in server received them, oldest first: {method, path, headers, body}. */
fun serverRequests(): List<JsonObject> = stubCall("stub/requests")["data"].asJsonArray.map { it.asJsonObject }

/**
 * Robolectric gives each test a new Application, but the app's activity list (ActivityStackHelper, a static)
 * still holds the earlier tests' activities, and the router starts screens from the top one of that list, out
 * of this test's sight. Forget them, as a new process would; call it per test before the app opens a screen.
 */
fun forgetEarlierActivities() {
    ActivityStackHelper.getActivities().values.toList().forEach { ActivityStackHelper.remove(it) }
}
