// Stand-in for the Bugly crash-report SDK (com.tencent.bugly.crashreport.CrashReport), a vendor crash service
// that is not rebuilt here. It sends nothing: it writes caught exceptions, with the user, device and user data
// the app gave it, to standard error.
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CrashReport {
    private static final Map<String, String> userData = new ConcurrentHashMap<>();
    private static String userId;
    private static String deviceId;

    private CrashReport() {
    }

    /** The web view whose page Bugly's JavaScript monitor watches. */
    public interface a {
        String a();

        CharSequence c();

        void b();

        void a(String url);

        void a(H5JavaScriptInterface h5JavaScriptInterface, String tag);
    }

    public static class UserStrategy {
        private String appPackageName;
        private String appVersion;
        private String deviceModel;

        public UserStrategy(Context context) {
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public String getAppPackageName() {
            return appPackageName;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getDeviceModel() {
            return deviceModel;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
    }

    public static void setDeviceId(Context context, String deviceId) {
        CrashReport.deviceId = deviceId;
    }

    public static void putUserData(Context context, String key, String value) {
        if (key != null && value != null) {
            userData.put(key, value);
        }
    }

    public static void postCatchedException(Throwable e) {
        System.err.println("[crash report] user " + userId + ", device " + deviceId + ", data " + userData + ": " + e);
    }

    /** Adds the monitor's JavaScript interface to the page; true when it was added. */
    public static boolean setJavascriptMonitor(a webView, boolean autoInject) {
        if (webView == null) {
            return false;
        }
        webView.b();
        webView.a(new H5JavaScriptInterface(), "exceptionUploader");
        return true;
    }
}
