/*
 * Opens the phone dialer for a number through an ACTION_DIAL intent, started from an application
 * context held in a static field. dial rejects null or blank input, builds a tel: URI and adds
 * FLAG_ACTIVITY_NEW_TASK before starting it. When startActivity throws, dial logs the failure and
 * returns false. isIntentAvailable asks the package manager whether any activity matches an
 * intent.
 */
package com.zenvetra.driver.common.utils;

import android.content.Intent;
import android.net.Uri;

import com.zenvetra.driver.common.base.BaseApplication;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 电话相关工具类。
 *
 * 功能
 * - 拨号（使用 ACTION_DIAL，无需 CALL_PHONE 权限）
 * - 意图可用性检测（无处理器时返回 false）
 */
public final class PhoneUtils {

    @NotNull
    public static final PhoneUtils INSTANCE = new PhoneUtils();

    /**
     * This is read once, during class initialization, so BaseApplication's app must already be set
     * when PhoneUtils is first used.
     */
    @NotNull
    private static final BaseApplication context = BaseApplication.Companion.getSApp();

    private PhoneUtils() {}

    /**
     * 判断意图是否可被响应。
     *
     * @param intent 要检测的意图
     * @return true=可用；false=不可用
     */
    private boolean isIntentAvailable(Intent intent) {
        // The result is true when at least one activity resolves the intent; flags 0 applies no
        // extra match filtering.
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * 拨号（使用 ACTION_DIAL，无需权限）
     *
     * @param phone 电话号码字符串
     * @return 是否成功拉起拨号界面
     */
    public static boolean dial(@Nullable String phone) {
        if (phone == null || StringsKt.isBlank(phone)) {
            return false;
        }
        // The number is appended as given, so "123 456" becomes "tel:123 456".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        try {
            // The new-task flag is needed because the application context is not an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception ignored) {
            LogcatUtils.INSTANCE.e("phone", "phone dial fail");
            return false;
        }
    }

    @NotNull
    public final BaseApplication getContext() {
        return context;
    }
}
