// Stand-in for the Cactus keep-alive library (com.gyf.cactus.Cactus), which Maven Central does not serve.
// No keep-alive service, music or foreground notification is run. register() records the
// configuration, reports the start to the callbacks and sends the CACTUS_WORK broadcast with
// "times", as the library does when its work starts.
package com.gyf.cactus;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.gyf.cactus.callback.CactusBackgroundCallback;
import com.gyf.cactus.callback.CactusCallback;

import java.util.ArrayList;
import java.util.List;

public final class Cactus {
    public static final String CACTUS_WORK = "com.gyf.cactus.work";
    public static final String CACTUS_STOP = "com.gyf.cactus.stop";
    public static final String CACTUS_BACKGROUND = "com.gyf.cactus.background";
    public static final String CACTUS_FOREGROUND = "com.gyf.cactus.foreground";

    private static final Cactus INSTANCE = new Cactus();

    /**
     * onStop is never called on these callbacks in this stub, since nothing here ever stops; the
     * library calls it when its keep-alive work stops.
     */
    private final List<CactusCallback> callbacks = new ArrayList<>();
    private final List<CactusBackgroundCallback> backgroundCallbacks = new ArrayList<>();
    private boolean debug;
    private boolean backgroundMusicEnabled;
    private boolean crashRestartUIEnabled;
    private Notification notification;
    private int serviceId;
    private boolean hideNotification;
    private boolean hideNotificationAfterO;
    private int times;

    private Cactus() {
    }

    public static Cactus getInstance() {
        return INSTANCE;
    }

    public Cactus isDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public Cactus setBackgroundMusicEnabled(boolean enabled) {
        this.backgroundMusicEnabled = enabled;
        return this;
    }

    public Cactus setCrashRestartUIEnabled(boolean enabled) {
        this.crashRestartUIEnabled = enabled;
        return this;
    }

    public Cactus addCallback(CactusCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        return this;
    }

    /**
     * Callbacks added here are stored but never called in this stub, whereas the library tells
     * them each time the app goes to or leaves the background.
     */
    public Cactus addBackgroundCallback(CactusBackgroundCallback callback) {
        if (callback != null) {
            backgroundCallbacks.add(callback);
        }
        return this;
    }

    public Cactus setNotification(Notification notification) {
        this.notification = notification;
        return this;
    }

    public Cactus setServiceId(int serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public Cactus hideNotification(boolean hide) {
        this.hideNotification = hide;
        return this;
    }

    public Cactus hideNotificationAfterO(boolean hide) {
        this.hideNotificationAfterO = hide;
        return this;
    }

    public void register(Context context) {
        times++;
        for (CactusCallback callback : callbacks) {
            callback.doWork(times);
        }
        if (context != null) {
            context.sendBroadcast(new Intent(CACTUS_WORK).putExtra("times", times).setPackage(context.getPackageName()));
        }
    }
}
