package com.zenvetra.driver.common.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.zenvetra.driver.common.base.BaseApplication;
import com.zenvetra.driver.common.callback.LocationCallback;

/**
 * 定位帮助类: single location fixes through the AMap location client, plus the last successful
 * fix. Written in Java with a static {@link #INSTANCE} because Kotlin callers use
 * {@code LocationHelper.INSTANCE.startOnceLocation(..)}, {@code getLastKnownLocation()} and the
 * property forms {@code lastKnownLocation}, {@code latitude}, {@code longitude}.
 */
public final class LocationHelper {

    public static final LocationHelper INSTANCE = new LocationHelper();

    private static final String TAG = "LocationHelper";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private volatile AMapLocation lastKnownLocation;

    private LocationHelper() {
    }

    /**
     * Last successful fix of this process, or null before the first one.
     */
    @Nullable
    public AMapLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    /**
     * Latitude of the last successful fix, 0.0 before the first one.
     */
    public double getLatitude() {
        AMapLocation location = lastKnownLocation;
        return location == null ? 0.0 : location.getLatitude();
    }

    /**
     * Longitude of the last successful fix, 0.0 before the first one.
     */
    public double getLongitude() {
        AMapLocation location = lastKnownLocation;
        return location == null ? 0.0 : location.getLongitude();
    }

    /**
     * Requests one location fix. The callback runs once on the main thread: onSuccess with a fix
     * whose error code is 0 (that fix also becomes the last known location), otherwise onFail with
     * the client's error code, info and detail. Each call uses its own client, which is released
     * after the answer, so overlapping calls each get their own answer. A null callback still
     * refreshes the last known location.
     */
    public void startOnceLocation(@Nullable final LocationCallback callback) {
        mainHandler.post(() -> locateOnce(callback));
    }

    private void locateOnce(@Nullable final LocationCallback callback) {
        final AMapLocationClient client;
        try {
            client = new AMapLocationClient(BaseApplication.Companion.getSApp());
        } catch (Exception e) {
            LogcatUtils.INSTANCE.e(TAG, "startOnceLocation::create client fail " + e.getMessage());
            if (callback != null) {
                String message = e.getMessage() == null ? "" : e.getMessage();
                callback.onFail(-1, "location client unavailable", message);
            }
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            client.stopLocation();
            // released after this callback has returned, not from inside it
            mainHandler.post(client::onDestroy);
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                lastKnownLocation = location;
                if (callback != null) {
                    callback.onSuccess(location);
                }
            } else {
                int code = location == null ? -1 : location.getErrorCode();
                String info = location == null || location.getErrorInfo() == null ? "" : location.getErrorInfo();
                String detail = location == null || location.getLocationDetail() == null ? "" : location.getLocationDetail();
                LogcatUtils.INSTANCE.e(TAG, "startOnceLocation::fail code = " + code + ", info = " + info + ", detail = " + detail);
                if (callback != null) {
                    callback.onFail(code, info, detail);
                }
            }
        });
        client.startLocation();
    }
}
