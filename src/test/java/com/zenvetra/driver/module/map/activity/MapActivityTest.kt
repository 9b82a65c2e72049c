/*
 * Tests MapActivity's address display and its navigation chooser under Robolectric. install
 * registers an app on the shadow package manager that handles one URI scheme. openMapAndNavigate
 * starts the map the way the waybill page does, feeds it a GPS fix and opens the chooser. tapRow
 * taps a chooser row and returns the intent that tap started. The rows the chooser offers depend
 * on what install registered, so each test installs first and opens the map afterwards. The
 * chooser is a popup window, read through popupTexts and the shadow application's latest popup.
 */
package com.zenvetra.driver.module.map.activity

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import com.zenvetra.driver.module.map.R
import com.zenvetra.khy.module.resource.response.waybill.AddressInfoDTO
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.launchStarted
import com.zenvetra.test.popupTexts
import com.zenvetra.test.screenTexts
import com.zenvetra.test.tap
import com.zenvetra.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The waybill's address on the map and the hand-off to a navigation app. */
@RunWith(RobolectricTestRunner::class)
class MapActivityTest : OnStubBackend() {

    /**
     * A getter, so every use reads the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** An app on the host that opens [scheme] links. */
    private fun install(pkg: String, scheme: String) {
        val pm = shadowOf(app.packageManager)
        val component = ComponentName(pkg, "$pkg.MainActivity")
        // The package is registered first. The activity and its ACTION_VIEW filter for the scheme
        // are then added to it, so a VIEW intent with that scheme resolves to this app.
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    /** Opens the unloading address as the waybill page's showMap does, the driver 0.08° south of it, and taps 导航. */
    private fun openMapAndNavigate(): MapActivity {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // startMap sends its intent from a plain host activity. launchStarted then creates the
        // MapActivity that the intent asked for.
        startMap(host, AddressInfoDTO(receiverLocation = "杭州市西湖区文三路1号", receiverLat = 30.28, receiverLng = 120.15, receiverIdCard = null), false)
        val map = launchStarted(MapActivity::class.java)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.20; longitude = 120.15; time = System.currentTimeMillis() }
        // The fix is sent again on every poll until tv_distance shows text. A single fix sent
        // before the map starts listening would be lost.
        waitFor {
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(here)
            map.findViewById<TextView>(R.id.tv_distance).text.isNotEmpty()
        }
        tap(map.findViewById(R.id.tv_nav))
        waitFor { popupTexts().isNotEmpty() }
        return map
    }

    private fun tapRow(id: Int): Intent {
        // Taps a row of the latest popup and returns the next started activity's intent, which is
        // either the hand-off to the navigation app or the market page.
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById(id))
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun showsTheAddressAndHandsTheRouteToTheInstalledMapApp() {
        install("com.autonavi.minimap", "androidamap")
        val map = openMapAndNavigate()

        val texts = screenTexts(map)
        // 8.9 km follows from the 0.08° latitude gap at the same longitude: 0.08 × about 111.2 km
        // per degree ≈ 8.9 km.
        assertTrue(texts.toString(), texts.containsAll(listOf("收货地", "杭州市西湖区文三路1号", "距你8.9公里")))
        assertEquals(listOf("选择导航地图", "高德地图", "取消"), popupTexts())
        // The route uses the scheme registered by install. The driver's fix is the start and the
        // receiver's coordinates are the destination, with 30.20 printed as 30.2.
        val route = tapRow(R.id.tv_amap).data!!
        assertEquals("androidamap", route.scheme)
        assertEquals(listOf("30.2", "120.15", "30.28", "120.15"), listOf("slat", "slon", "dlat", "dlon").map { route.getQueryParameter(it) })
    }

    @Test
    fun withNoMapAppTheInstallOpensTheAppMarket() {
        // Only a market app is installed, so none of the three map apps resolves and every row
        // carries an install label. Tapping the first row opens a market details link for that
        // row's package.
        install("com.example.market", "market")
        openMapAndNavigate()

        assertTrue(popupTexts().toString(), popupTexts().containsAll(listOf("高德地图(安装)", "百度地图(安装)", "腾讯地图(安装)")))
        assertEquals("market://details?id=com.autonavi.minimap", tapRow(R.id.tv_amap).dataString)
    }
}
