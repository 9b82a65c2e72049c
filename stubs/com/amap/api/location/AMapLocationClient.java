// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient). The SDK needs AMap's
// servers and an API key; this client answers from the platform LocationManager instead (GPS and/or
// network provider as the option's mode says), with Geocoder for the address when needAddress is set.
// Coordinates are the platform's WGS-84 values (AMap would give GCJ-02 inside China). Results go to the
// listener on the looper of the thread that created the client (the main looper otherwise).
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static volatile boolean privacyShown;
    private static volatile boolean privacyContained;
    private static volatile boolean privacyAgreed;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler;
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastLocation;
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!started) {
                return;
            }
            if (option.isOnceLocation()) {
                stopLocation();
            }
            // The type comes only from the platform provider name: a gps fix gets type 1 and any
            // other fix gets 12. AMap's separate WiFi and cell result types are never produced.
            report(location, location.getProvider().equals(LocationManager.GPS_PROVIDER)
                    ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_NETWORK);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable onceTimeout = () -> {
        if (!started) {
            return;
        }
        stopLocation();
        Location last = lastKnownPlatformLocation();
        if (last != null) {
            report(last, AMapLocation.LOCATION_TYPE_LAST_LOCATION_CACHE);
        } else {
            deliver(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location fix within the timeout"));
        }
    };

    /**
     * The AMap SDK throws here until updatePrivacyShow and updatePrivacyAgree have been called
     * with true. This stub never reads those privacy flags, so only a null context throws.
     */
    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Records that the privacy policy was shown (and contains the location clause). */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    /** Records that the user agreed to the privacy policy. */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (started) {
            stopLocation();
        }
        if (!hasPermission()) {
            post(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "location permission not granted"));
            return;
        }
        List<String> providers = providers();
        if (providers.isEmpty()) {
            Location last = lastKnownPlatformLocation();
            if (last != null) {
                handler.post(() -> report(last, AMapLocation.LOCATION_TYPE_LAST_LOCATION_CACHE));
            } else {
                post(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location provider enabled"));
            }
            return;
        }
        started = true;
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0f, platformListener,
                        handler.getLooper());
            }
        } catch (SecurityException e) {
            stopLocation();
            post(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.getMessage()));
            return;
        }
        if (option.isOnceLocation()) {
            // httpTimeOut is AMap's network request timeout, but here it is the longest wait for a
            // first fix in once mode. After the default 30000 ms with no fix, onceTimeout stops
            // updates and reports the newest platform fix as type 9, or error 6 when there is
            // none.
            handler.postDelayed(onceTimeout, option.getHttpTimeOut());
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(onceTimeout);
        locationManager.removeUpdates(platformListener);
    }

    /** The last result of this client, or the platform's last known fix. */
    public AMapLocation getLastKnownLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        Location last = lastKnownPlatformLocation();
        if (last == null) {
            return null;
        }
        AMapLocation location = new AMapLocation(last);
        location.setLocationType(AMapLocation.LOCATION_TYPE_LAST_LOCATION_CACHE);
        return location;
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private Location lastKnownPlatformLocation() {
        if (!hasPermission()) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private boolean hasPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void report(Location fix, int type) {
        AMapLocation location = new AMapLocation(fix);
        location.setLocationType(type);
        if (!option.isNeedAddress() || !Geocoder.isPresent()) {
            deliver(location);
            return;
        }
        // Where AMap fills the address from its servers, the stub calls the platform Geocoder on a
        // daemon thread, because getFromLocation can block on network I/O. The result is then
        // posted back to the handler's looper. So with needAddress on, each delivery waits for
        // this lookup.
        Thread thread = new Thread(() -> {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.setProvince(orEmpty(address.getAdminArea()));
                    location.setCity(orEmpty(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea()));
                    location.setDistrict(orEmpty(address.getSubLocality()));
                    location.setAddress(orEmpty(address.getAddressLine(0)));
                }
            } catch (IOException | IllegalArgumentException e) {
                // address stays empty, as AMap leaves it when reverse geocoding fails
            }
            handler.post(() -> deliver(location));
        }, "AMapLocation-geocode");
        thread.setDaemon(true);
        thread.start();
    }

    private AMapLocation error(int code, String detail) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(code);
        location.setErrorInfo(code == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION ? "缺少定位权限" : "定位失败");
        location.setLocationDetail(detail);
        return location;
    }

    private void post(AMapLocation location) {
        handler.post(() -> deliver(location));
    }

    private void deliver(AMapLocation location) {
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            lastLocation = location;
        }
        for (AMapLocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(location);
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
