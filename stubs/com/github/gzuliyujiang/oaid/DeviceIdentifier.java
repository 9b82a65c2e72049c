// Stand-in for Android_CN_OAID (com.github.gzuliyujiang.oaid.DeviceIdentifier), which Maven Central does
// not serve. Vendor OAID services are not queried; the client id is the MD5 of the Android ID, or of
// a random id kept in the app's preferences when there is no Android ID.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class DeviceIdentifier {
    private static final String PREFS = "device_identifier";
    private static final String KEY_GUID = "guid";

    private static volatile String clientId;

    private DeviceIdentifier() {
    }

    public static void register(Application application) {
        register(application, null);
    }

    /** Works out the client id; callback (optional) gets it on the main thread. */
    public static void register(Application application, IRegisterCallback callback) {
        String id = null;
        Exception error = null;
        try {
            id = md5(deviceId(application));
            clientId = id;
        } catch (Exception e) {
            error = e;
        }
        if (callback != null) {
            final String result = id;
            final Exception failure = error;
            new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(result, failure));
        }
    }

    /** The client id worked out by register, or "" before that. */
    public static String getClientId() {
        String id = clientId;
        return id == null ? "" : id;
    }

    private static String deviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guid = prefs.getString(KEY_GUID, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }

    private static String md5(String value) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
