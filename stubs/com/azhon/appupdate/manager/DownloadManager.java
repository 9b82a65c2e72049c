// Stand-in for AppUpdate (com.azhon.appupdate.manager.DownloadManager), which Maven Central does not serve.
// download() fetches apkUrl with OkHttp into the app's external cache dir (internal cache when there
// is none) as apkName, checks apkMD5 when given, and then, if jumpInstallPage is set, opens the
// package installer. The installer is given a content:// URI from the FileProvider with authority
// "<applicationId>.fileProvider", which the app manifest must declare (with a path covering that
// dir) on Android 7 and later. No update dialog is shown.
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadManager {
    private static final String TAG = "AppUpdate";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFICATION_ID = 1011;

    private final Context context;
    private final String apkUrl;
    private final String apkName;
    private final String apkMD5;
    private final int smallIcon;
    private final boolean enableLog;
    private final boolean jumpInstallPage;
    private final boolean showNotification;
    private final boolean showBgdToast;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean downloading;

    private DownloadManager(Builder builder) {
        context = builder.activity.getApplicationContext();
        apkUrl = builder.apkUrl;
        apkName = builder.apkName;
        apkMD5 = builder.apkMD5;
        smallIcon = builder.smallIcon;
        enableLog = builder.enableLog;
        jumpInstallPage = builder.jumpInstallPage;
        showNotification = builder.showNotification;
        showBgdToast = builder.showBgdToast;
    }

    public void download() {
        if (apkUrl == null || apkUrl.isEmpty() || apkName == null || apkName.isEmpty()) {
            Log.e(TAG, "apkUrl and apkName must be set");
            return;
        }
        if (downloading) {
            return;
        }
        downloading = true;
        if (showBgdToast) {
            Toast.makeText(context, "正在后台下载新版本…", Toast.LENGTH_SHORT).show();
        }
        // A plain daemon thread does the work here, where the library runs its download in a
        // service of its own.
        Thread thread = new Thread(this::run, "AppUpdate-download");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File apk = new File(dir, apkName);
        try {
            fetch(apk);
            if (apkMD5 != null && !apkMD5.isEmpty() && !apkMD5.equalsIgnoreCase(md5(apk))) {
                apk.delete();
                throw new IOException("MD5 of the download does not match " + apkMD5);
            }
            log("downloaded " + apk);
            mainHandler.post(() -> {
                cancelNotification();
                if (jumpInstallPage) {
                    install(apk);
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + apkUrl, e);
            mainHandler.post(this::cancelNotification);
        } finally {
            downloading = false;
        }
    }

    private void fetch(File target) throws IOException {
        Request request = new Request.Builder().url(apkUrl).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + apkUrl);
            }
            long total = body.contentLength();
            File partial = new File(target.getPath() + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final int progress = percent;
                        mainHandler.post(() -> showProgress(progress));
                    }
                }
            }
            if (!partial.renameTo(target)) {
                partial.delete();
                throw new IOException("cannot move download to " + target);
            }
        }
    }

    private void showProgress(int percent) {
        if (!showNotification) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "AppUpdate", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.stat_sys_download)
                .setContentTitle(apkName)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, Math.max(percent, 0), percent < 0);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void cancelNotification() {
        if (showNotification) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }

    private void install(File apk) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "no FileProvider " + context.getPackageName() + ".fileProvider for " + apk, e);
                return;
            }
        } else {
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no installer to open " + apk, e);
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private void log(String message) {
        if (enableLog) {
            Log.d(TAG, message);
        }
    }

    public static final class Builder {
        private final Activity activity;
        private String apkUrl;
        private String apkName;
        /**
         * apkVersionCode, apkVersionName, apkDescription, showNewerToast and forcedUpgrade are
         * stored but never read in this stub; the library uses them to decide whether to offer the
         * update and to fill its update dialog.
         */
        private int apkVersionCode = Integer.MIN_VALUE;
        private String apkVersionName;
        private String apkDescription;
        private String apkMD5;
        private int smallIcon;
        private boolean showNewerToast;
        private boolean showNotification = true;
        private boolean showBgdToast = true;
        private boolean jumpInstallPage = true;
        private boolean forcedUpgrade;
        private boolean enableLog;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        public Builder apkVersionCode(int apkVersionCode) {
            this.apkVersionCode = apkVersionCode;
            return this;
        }

        public Builder apkVersionName(String apkVersionName) {
            this.apkVersionName = apkVersionName;
            return this;
        }

        public Builder apkDescription(String apkDescription) {
            this.apkDescription = apkDescription;
            return this;
        }

        public Builder apkMD5(String apkMD5) {
            this.apkMD5 = apkMD5;
            return this;
        }

        public Builder smallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder showNewerToast(boolean showNewerToast) {
            this.showNewerToast = showNewerToast;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public Builder showBgdToast(boolean showBgdToast) {
            this.showBgdToast = showBgdToast;
            return this;
        }

        public Builder jumpInstallPage(boolean jumpInstallPage) {
            this.jumpInstallPage = jumpInstallPage;
            return this;
        }

        public Builder forcedUpgrade(boolean forcedUpgrade) {
            this.forcedUpgrade = forcedUpgrade;
            return this;
        }

        public Builder enableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
