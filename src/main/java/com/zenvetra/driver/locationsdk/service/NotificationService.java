/*
 * Foreground service that cannot be bound and shows the application's notification while it runs.
 * onCreate promotes it to the foreground; onDestroy removes the notification and clears the stored
 * reference.
 */
package com.zenvetra.driver.locationsdk.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zenvetra.driver.common.base.BaseApplication;
import com.zenvetra.driver.common.utils.LogUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NotificationService extends Service {
    @Nullable
    private Notification notification;
    @NotNull
    private final String TAG = "Service";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.INSTANCE.d(TAG, "NotificationService::onCreate " + this);
        startForeground();
    }

    @Nullable
    @Override
    public IBinder onBind(@Nullable Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtils.INSTANCE.d(TAG, "NotificationService::onDestroy " + this);
        stopForeground(true);
        notification = null;
        super.onDestroy();
    }

    @Nullable
    public final Notification getNotification() {
        return notification;
    }

    public final void setNotification(@Nullable Notification notification) {
        this.notification = notification;
    }

    @NotNull
    public final String getTAG() {
        return TAG;
    }

    public final void startForeground() {
        LogUtils.INSTANCE.d(TAG, "NotificationService::startForeground " + this);
        // Acts only on API 26 and above and only while no notification is stored, so repeat calls
        // do nothing once the service is in the foreground.
        if (Build.VERSION.SDK_INT >= 26 && notification == null) {
            notification = BaseApplication.Companion.getSApp().appNotification();
            // If the application supplies no notification, the service stays in the background.
            if (notification == null) {
                return;
            }

            // Uses 13691 as the id of the shown notification.
            startForeground(13691, notification);
        }

    }
}
