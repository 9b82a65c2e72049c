/*
 * Shows one waybill address, either the sender or the receiver side as chosen by the isStart
 * extra, on an AMap 2D map, and lets the driver hand it off to an external map app. initView reads
 * the intent extras, checks the coordinates, places a single marker and centres the camera.
 * firstFetchLocation asks for location permission and fills in a locally computed distance when
 * the server gave none. Tapping the navigation button reuses a cached fix, or requests permission
 * and a one-shot fix, then builds three app intents and shows MapSelectPopup. If the chosen app is
 * missing, gotoAppMarket walks a chain of store URIs before falling back to a browser.
 */
package com.zenvetra.driver.module.map.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.lifecycle.lifecycleScope
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.amap.api.location.AMapLocation
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.AMapUtils
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.github.gzuliyujiang.oaid.OAIDRom
import com.zenvetra.driver.common.base.BaseVMActivity
import com.zenvetra.driver.common.callback.LocationCallback
import com.zenvetra.driver.common.constant.PERMISSION_LOCATION_GROUP
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.m2Km
import com.zenvetra.driver.common.utils.LocationHelper
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.map.R
import com.zenvetra.driver.module.map.databinding.ActivityMapBinding
import com.zenvetra.driver.module.map.dialog.MapSelectPopup
import com.zenvetra.driver.module.map.viewmodel.MapViewModel
import com.zenvetra.khy.module.resource.response.waybill.AddressInfoDTO

class MapActivity : BaseVMActivity<MapViewModel, ActivityMapBinding>() {

    /**
     * Address passed in through the "addressInfo" extra. When the extra is missing this stays
     * null, and initView sets up nothing beyond the two click listeners.
     */
    internal var mAddressInfoDTO: AddressInfoDTO? = null
    /**
     * Destination point, assigned only after the range check in initView. While it is null,
     * showMapSelectPopWithLocation does nothing and the first-location callback skips its distance
     * step.
     */
    internal var mLatLng: LatLng? = null
    /**
     * Picks the sender fields (true) or the receiver fields (false) of mAddressInfoDTO throughout
     * this class. Defaults to true when the extra is absent.
     */
    internal var mIsStart = true
    /**
     * Last fix delivered by either location request. Once set, the navigation button opens the
     * route popup directly without asking for permission again.
     */
    internal var mCurrentAMapLocation: AMapLocation? = null
    private var mapView: MapView? = null
    private var aMap: AMap? = null
    /**
     * Built lazily by startOnceLocation and then reused for every later one-shot request.
     */
    private var locationCallback: LocationCallback? = null

    /**
     * Every store and browser launch goes through here, so those screens are started for a result
     * with request code 999 rather than with plain startActivity.
     */
    private fun _startActivity(intent: Intent) {
        startActivityForResult(intent, 999)
    }

    override fun isImmersionBarEnable(): Boolean {
        return true
    }

    override fun initImmersionBar() {
        immersionBar {
        }
    }

    override fun layoutId(): Int = R.layout.activity_map

    override fun onResume() {
        super.onResume()
        // MapView needs the activity lifecycle forwarded to it. It resumes after the activity, but
        // pauses and is destroyed before it (see onPause and onDestroy).
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the map view store its own state in the same bundle that initBundle later hands to
        // its onCreate on recreation.
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun initView() {

        // The map view comes from data binding. aMap is fetched only while it is null, so a
        // repeated initView keeps the first controller.
        mapView = mDataBinding?.map
        if (aMap == null) {
            aMap = mapView?.map
        }

        mDataBinding?.ivBack?.setOnClickListener {
            finish()
        }
        // With a cached fix, the route popup opens straight away. Otherwise getLocationPermission
        // decides between a fresh fix and the marker-only popup.
        mDataBinding?.tvNav?.setOnClickListener {
            // 尝试getLocation
            mCurrentAMapLocation?.apply {
                showMapSelectPopWithLocation(this)
            } ?: let {
                //触发权限
                getLocationPermission()
            }
        }

        mIsStart = intent.getBooleanExtra("isStart", true)
        // API 33 added the typed getParcelableExtra. Older releases use the untyped call plus a
        // safe cast, which yields null for a value of another type.
        mAddressInfoDTO = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("addressInfo", AddressInfoDTO::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>("addressInfo") as? AddressInfoDTO
        }

        mAddressInfoDTO?.let { addressInfoDTO ->

            mDataBinding?.tvTitle?.text = if (mIsStart) "发货地" else "收货地"

            //尝试Location
            firstFetchLocation(addressInfoDTO)

            // 展示发货地/收货地的距离
            if (mIsStart) {
                // The server distance is shown only when it is positive. A null or zero value
                // leaves the text for firstFetchLocation to fill from a local calculation.
                if ((addressInfoDTO.senderDistance ?: 0.0) > 0.0) {
                    mDataBinding?.tvDistance?.text = "距你${m2Km(addressInfoDTO.senderDistance)}公里"
                }
            } else {
                if ((addressInfoDTO.receiverDistance ?: 0.0) > 0.0) {
                    mDataBinding?.tvDistance?.text = "距你${m2Km(addressInfoDTO.receiverDistance)}公里"
                }
            }

            // The same address text serves as the on-screen detail and as the marker title.
            val addressDetail = if (mIsStart) addressInfoDTO.senderLocation else addressInfoDTO.receiverLocation
            mDataBinding?.tvAddressDetail?.text = addressDetail

            //检查参数合法性
            val lat = if (mIsStart) {
                // A missing latitude becomes 100.0 and a missing longitude 200.0, and both lie
                // outside the ranges checked below. For example, a null senderLat makes the check
                // fail, shows a toast and closes the screen.
                addressInfoDTO.senderLat ?: 100.0
            } else {
                addressInfoDTO.receiverLat ?: 100.0
            }
            val lng = if (mIsStart) {
                addressInfoDTO.senderLng ?: 200.0
            } else {
                addressInfoDTO.receiverLng ?: 200.0
            }

            // Both coordinates must be in range. The return leaves the let block and initView, so
            // bad input gets no marker and no camera move.
            if (lat !in -90.0..90.0 || lng !in -180.0..180.0) {
                "经纬度错误".toasty()
                finish()
                return
            }

            // Assigned only after validation, which is why the asynchronous location callback and
            // the route popup both check it for null.
            mLatLng = LatLng(lat, lng)

            // 展示marker点
            addMarker(mLatLng!!, addressDetail, mIsStart)


            //地图聚焦到该地址
            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 15f))
        }
    }

    private fun firstFetchLocation(addressInfoDTO: AddressInfoDTO) {

        // Requests the location permission group as soon as the screen opens. When it is denied,
        // the distance text is cleared, even if a positive server distance was already shown.
        launcher(PERMISSION_LOCATION_GROUP) { allGranted, _, _ ->
            if (!allGranted) {
                mDataBinding?.tvDistance?.text = ""
            } else {
                // A one-shot fix. If mLatLng is still null when the callback runs, the fix is
                // cached but no distance is computed.
                LocationHelper.INSTANCE.startOnceLocation(object : LocationCallback {
                    override fun onSuccess(result: AMapLocation) {
                        // Cached regardless of errorCode. The navigation button later uses
                        // whatever is stored here.
                        mCurrentAMapLocation = result
                        // 展示发货地/收货地的距离
                        mLatLng?.apply {
                            // errorCode 0 counts as success. Any other code clears the distance
                            // text, including a server distance set in initView.
                            if (result.errorCode == 0) {
                                //定位成功
                                if (((if (mIsStart) addressInfoDTO.senderDistance else addressInfoDTO.receiverDistance) ?: 0.0) <= 0.0) {
                                    //表里情况，进行前端静默计算
                                    val distanceStr = m2Km(
                                        AMapUtils.calculateLineDistance(
                                            LatLng(result.latitude, result.longitude),
                                            mLatLng
                                        ).toDouble()
                                    )
                                    // Reached only when the server distance for the current side
                                    // is null or at most 0, so a positive server value is not
                                    // replaced. The shown number is
                                    // AMapUtils.calculateLineDistance from the fix to mLatLng,
                                    // converted to Double and passed through m2Km.
                                    mDataBinding?.tvDistance?.text = "距你${distanceStr}公里"

                                }
                            } else {
                                mDataBinding?.tvDistance?.text = ""
                            }
                        }
                    }


                    // A failed request clears the distance text, the same as a denied permission.
                    override fun onFail(errorCode: Int, errorInfo: String, errorDetail: String) {
                        mDataBinding?.tvDistance?.text = ""
                    }
                })
            }

        }
    }

    override fun initBundle(bundle: Bundle?) {
        // If mapView is still null here, the safe call skips the map view's onCreate entirely, so
        // this relies on initView having already assigned it.
        mapView?.onCreate(bundle)
    }

    /**
     * 图标转bitmap
     */
    private fun getBitmap(resources: Resources, @DrawableRes id: Int): Bitmap? {
        // Returns null when the resource cannot be inflated as a vector drawable. Otherwise the
        // drawable is rendered at its intrinsic size into an ARGB_8888 bitmap.
        val vectorDrawable = VectorDrawableCompat.create(resources, id, null) ?: return null

        val bitmap = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // A drawable draws nothing useful with its default empty bounds, so the bounds are
        // stretched over the whole canvas before draw.
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return bitmap
    }


    /**
     * The single destination marker. Once it is set, addMarker returns immediately, so addMarker
     * adds at most one marker.
     */
    private var mLocMarker: Marker? = null

    private fun addMarker(latlng: LatLng, address: String?, isStarter: Boolean) {

        if (mLocMarker != null) return

        // The icon depends on the side: one drawable marks the sender point, another the receiver
        // point.
        val bitmapDescriptor =
            BitmapDescriptorFactory.fromBitmap(
                getBitmap(
                    resources,
                    if (isStarter) R.drawable.ic_icon_yundan_fa else R.drawable.ic_icon_yundan_shou
                )
            )
        val markerOptions = MarkerOptions().apply {
            icon(bitmapDescriptor)
            // A centre anchor places the middle of the icon on the coordinate.
            anchor(0.5f, 0.5f)
            position(latlng)
        }

        // If aMap is null, no marker is created and mLocMarker stays null, so a later call would
        // try again.
        mLocMarker = aMap?.addMarker(markerOptions)
        mLocMarker?.title = address
    }


    /**
     * Builds route intents from currentLocation to mLatLng for three map apps and shows the
     * chooser. Nothing happens when mLatLng is null.
     */
    private fun showMapSelectPopWithLocation(currentLocation: AMapLocation) {
        // 开始导航
        mLatLng?.apply {
            val destination = this
            // launchWhenResumed suspends until the activity is at least resumed, so a fix that
            // arrives while paused shows its popup only after resuming.
            lifecycleScope.launchWhenResumed {
                val poiName = if (mIsStart) "装货位置" else "卸货位置"
                // 高德地图APP，从当前位置规划路线
                val amapIntent = Intent(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    // Start coordinates come from the fix and end coordinates from the validated
                    // destination. poiName labels the destination by side.
                    data = Uri.parse(
                        "androidamap://route?sourceApplication=网络货运司机&slat=${currentLocation.latitude}&slon=${currentLocation.longitude}&dlat=${destination.latitude}&dlon=${destination.longitude}&dname=${poiName}&dev=0&t=0"
                    )
                    // setPackage limits resolution to that one app, so each intent resolves only
                    // when its app is installed.
                    setPackage("com.autonavi.minimap")
                }

                //百度地图APP
                val baiduMapIntent = Intent(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    data = Uri.parse(
                        "baidumap://map/direction?origin=${currentLocation.latitude},${currentLocation.longitude}&destination=${destination.latitude},${destination.longitude}&coord_type=gcj02&mode=driving&src=com.example.mapclient"
                    )
                    setPackage("com.baidu.BaiduMap")
                }

                //腾讯地图APP
                val tencentMapIntent = Intent(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    data = Uri.parse(
                        "qqmap://map/routeplan?type=drive&fromcoord=${currentLocation.latitude},${currentLocation.longitude}&tocoord=${destination.latitude},${destination.longitude}&to=${poiName}"
                    )
                    setPackage("com.tencent.map")
                }

                // MapSelectPopup gets the three intents and calls back with a mapType and a
                // download flag. mapType 1 pairs with the first intent's package, 2 with the
                // second and 3 with the third; any other value does nothing.
                MapSelectPopup(
                    this@MapActivity,
                    amapIntent,
                    baiduMapIntent,
                    tencentMapIntent,
                    { mapType, gotoDownload ->
                        when (mapType) {
                            1 -> {
                                // With gotoDownload set, the user is sent to a store page for that
                                // package instead of launching the intent.
                                if (gotoDownload) {
                                    gotoAppMarket("com.autonavi.minimap")
                                } else {
                                    startActivity(amapIntent)
                                }
                            }
                            2 -> {
                                if (gotoDownload) {
                                    gotoAppMarket("com.baidu.BaiduMap")
                                } else {
                                    startActivity(baiduMapIntent)
                                }
                            }
                            3 -> {
                                if (gotoDownload) {
                                    gotoAppMarket("com.tencent.map")
                                } else {
                                    startActivity(tencentMapIntent)
                                }
                            }
                        }
                    }
                ).showPopupWindow()
            }
        }
    }

    //当前位置不可获取，进行无经纬度信息
    private fun showMapSelectPopWithoutLocation() {
        // Marker-only variant for when no fix is available. Each intent shows the sender or
        // receiver coordinates read directly from mAddressInfoDTO, not from mLatLng, with no start
        // point. Nothing is shown when mAddressInfoDTO is null.
        lifecycleScope.launchWhenResumed {
            mAddressInfoDTO?.apply {
                val poirName = if (mIsStart) "装货位置" else "卸货位置"
                // 高德地图APP
                val amapIntent = Intent(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    // The side flag selects which coordinate pair and which address text go into
                    // each URI.
                    data = if (mIsStart) {
                        Uri.parse(
                            "androidamap://viewMap?sourceApplication=网络货运司机&poiname=${poirName}&lat=${senderLat}&lon=${senderLng}&dev=0"
                        )
                    } else {
                        Uri.parse(
                            "androidamap://viewMap?sourceApplication=网络货运司机&poiname=${poirName}&lat=${receiverLat}&lon=${receiverLng}&dev=0"
                        )
                    }
                    setPackage("com.autonavi.minimap")
                }

                //百度地图APP
                val baiduMapIntent = Intent(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    data = if (mIsStart) {
                        Uri.parse(
                            "baidumap://map/marker?location=${senderLat},${senderLng}&title=${poirName}&content=${senderLocation}&zoom=15&coord_type=gcj02&src=com.example.mapclient"
                        )
                    } else {
                        Uri.parse(
                            "baidumap://map/marker?location=${receiverLat},${receiverLng}&title=${poirName}&content=${receiverLocation}&zoom=15&coord_type=gcj02&src=com.example.mapclient"
                        )
                    }
                    setPackage("com.baidu.BaiduMap")
                }


                //腾讯地图APP
                val tencentMapIntent = Intent(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    data = if (mIsStart) {
                        Uri.parse("qqmap://map/marker?marker=coord:${senderLat},${senderLng};title:${poirName};addr:${senderLocation}")
                    } else {
                        Uri.parse("qqmap://map/marker?marker=coord:${receiverLat},${receiverLng};title:${poirName};addr:${receiverLocation}")
                    }

                    setPackage("com.tencent.map")
                }

                // Handles mapType and gotoDownload the same way as the route popup; only the
                // intents differ.
                MapSelectPopup(
                    this@MapActivity,
                    amapIntent,
                    baiduMapIntent,
                    tencentMapIntent,
                    { mapType, gotoDownload ->
                        when (mapType) {
                            1 -> {
                                if (gotoDownload) {
                                    gotoAppMarket("com.autonavi.minimap")
                                } else {
                                    startActivity(amapIntent)
                                }
                            }
                            2 -> {
                                if (gotoDownload) {
                                    gotoAppMarket("com.baidu.BaiduMap")
                                } else {
                                    startActivity(baiduMapIntent)
                                }
                            }
                            3 -> {
                                if (gotoDownload) {
                                    gotoAppMarket("com.tencent.map")
                                } else {
                                    startActivity(tencentMapIntent)
                                }
                            }
                        }
                    }
                ).showPopupWindow()
            }

        }
    }


    /**
     * Suppresses the lint warning about package visibility for the resolveActivity checks below.
     */
    @SuppressLint("QueryPermissionsNeeded")
    internal fun gotoAppMarket(appPackage: String) {

        // When OAIDRom.isXiaomi() is true, the vendor store's web page is tried first, then its
        // own scheme, then the generic market scheme. Each step starts only if resolveActivity
        // finds a handler, and the browser fallback ends the chain.
        if (OAIDRom.isXiaomi()) {

            val miIntent = Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.parse("https://app.mi.com/details?id=${appPackage}")
            }

            if (miIntent.resolveActivity(packageManager) != null) {
                // 国内: 小米
                _startActivity(miIntent)
            } else {
                val mi2Intent = Intent(Intent.ACTION_VIEW).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse("mimarket://details?id=${appPackage}")
                }

                if (mi2Intent.resolveActivity(packageManager) != null) {
                    _startActivity(mi2Intent)
                } else {
                    val hqIntent = Intent(Intent.ACTION_VIEW).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        data = Uri.parse("market://details?id=${appPackage}")
                    }

                    if (hqIntent.resolveActivity(packageManager) != null) {
                        _startActivity(hqIntent)
                    } else {
                        downloadMapAppByBrowser(appPackage)
                    }
                }
            }
        } else {

            // Other devices try the generic market scheme first, then a series of vendor store
            // schemes in a fixed order, and finally the browser. Only the first intent that
            // resolves is started.
            val marketIntent = Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.parse("market://details?id=${appPackage}")
            }
            if (marketIntent.resolveActivity(packageManager) != null) {
                _startActivity(marketIntent)
            } else {
                // From here on the intents carry no extra flags, unlike the earlier ones in this
                // method.
                val oIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("appmarket://details?id=${appPackage}")
                }
                if (oIntent.resolveActivity(packageManager) != null) {
                    _startActivity(oIntent)
                } else {
                    val vivoIntent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse("vivomarket://details?id=${appPackage}")
                    }

                    if (vivoIntent.resolveActivity(packageManager) != null) {
                        _startActivity(vivoIntent)
                    } else {
                        val samsungIntent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse("samsungapps://ProductDetail/${appPackage}")
                        }
                        if (samsungIntent.resolveActivity(packageManager) != null) {
                            _startActivity(samsungIntent)
                        } else {
                            val txIntent = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse("tmast://appdetails?pname=${appPackage}")
                            }
                            if (txIntent.resolveActivity(packageManager) != null) {
                                _startActivity(txIntent)
                            } else {
                                // coolapk --- 酷安市场
                                val coolIntent = Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse("coolmarket://com.coolapk.market/apk/${appPackage}")
                                }
                                if (coolIntent.resolveActivity(packageManager) != null) {
                                    _startActivity(coolIntent)
                                } else {
                                    downloadMapAppByBrowser(appPackage)
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    private fun downloadMapAppByBrowser(appPackage: String) {

        // Unknown packages fall back to the first map site, so every call produces a URL.
        val targetUrl = when (appPackage) {
            "com.autonavi.minimap" -> {
                "https://www.amap.com/"
            }
            "com.baidu.BaiduMap" -> {
                "https://map.baidu.com/"
            }
            "com.tencent.map" -> {
                "https://map.qq.com/"
            }
            else -> {
                "https://www.amap.com/"
            }
        }
        val browserIntent = Intent(Intent.ACTION_VIEW).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.parse(targetUrl)
        }
        // The toast appears only when nothing on the device can open the https link.
        if (browserIntent.resolveActivity(packageManager) != null) {
            _startActivity(browserIntent)
        } else {
            "您的系统中没有安装应用市场".toasty()
        }

    }

    private fun getLocationPermission() {
        // If permission is denied, the marker-only popup opens at once. If it is granted, a fresh
        // fix is requested, and its result decides which popup opens.
        launcher(PERMISSION_LOCATION_GROUP) { allGranted, _, _ ->
            if (!allGranted) {
                showMapSelectPopWithoutLocation()
            } else {
                startOnceLocation()
            }

        }
    }

    /**
     * Each call starts a new one-shot request. Success caches the fix and opens the route popup;
     * failure opens the marker-only popup.
     */
    fun startOnceLocation() {
        if (locationCallback == null) {
            locationCallback = object : LocationCallback {
                override fun onSuccess(result: AMapLocation) {
                    mCurrentAMapLocation = result
                    // 开始导航
                    showMapSelectPopWithLocation(result)
                }

                override fun onFail(errorCode: Int, errorInfo: String, errorDetail: String) {
                    // 定位失败，按无定位信息选择地图
                    showMapSelectPopWithoutLocation()
                }
            }
        }
        LocationHelper.INSTANCE.startOnceLocation(locationCallback)
    }

}

/**
 * Launches MapActivity with the address and the side flag; isStart true shows the sender side.
 */
fun startMap(act: Activity, addressInfoDTO: AddressInfoDTO, isStart: Boolean) {
    val intent = Intent(act, MapActivity::class.java)
    intent.putExtra(ADDRESS_INFO, addressInfoDTO)
    intent.putExtra(START_FLAG, isStart)
    act.startActivity(intent)
}

/**
 * These values must match the literal keys "addressInfo" and "isStart" that initView reads, since
 * initView does not use these constants.
 */
private const val ADDRESS_INFO = "addressInfo"
private const val START_FLAG = "isStart"
