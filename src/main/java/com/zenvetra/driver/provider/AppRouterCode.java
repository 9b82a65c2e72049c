/*
 * Groups int request codes built as offsets from a private base of 1000, so LOGIN_REQUEST_CODE is
 * 1001, rising to IDENTITY_REQUEST_CODE_BACK_TO_MINE at 1006; each is unique, and the next free
 * offset is 7.
 */
package com.zenvetra.driver.provider;

import org.jetbrains.annotations.NotNull;

/**
 * @desc bundle请求码
 *
 * */
public final class AppRouterCode {

    private static final int REQUEST_CODE =1000;

    //登录请求码
    public static final int LOGIN_REQUEST_CODE =REQUEST_CODE+1;

    //身份认证请求码
    public static final int IDENTITY_REQUEST_CODE =REQUEST_CODE+2;

    //扫码请求码
    public static final int SCAN_REQUEST_CODE =REQUEST_CODE+3;

    //第三方请求码
    public static final int THIRD_H5_REQUEST_CODE =REQUEST_CODE+4;

    //活体认证请求码
    public static final int LIVE_DETECT_REQUEST_CODE =REQUEST_CODE+5;


    //我的界面发起的实名认证请求码
    public static final int IDENTITY_REQUEST_CODE_BACK_TO_MINE =REQUEST_CODE+6;

    @NotNull
    public static final AppRouterCode INSTANCE = new AppRouterCode();

    /**
     * Private, leaving INSTANCE as the only object.
     */
    private AppRouterCode(){

    }
}
