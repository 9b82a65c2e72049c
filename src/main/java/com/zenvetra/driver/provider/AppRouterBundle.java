/*
 * Holds the string keys that screens share for bundle and intent extras, plus two int request
 * codes, as public constants on a class with one eager INSTANCE and a private constructor. Code
 * reads and writes extras by these values, as FinishBridgeHandler does when it puts its refresh
 * flag under KEY_REFRESH, so changing a value means anything stored under the old one is no longer
 * found.
 */
package com.zenvetra.driver.provider;

import org.jetbrains.annotations.NotNull;

/**
 * @desc App通用router bundle key
 *
 * */
public final class AppRouterBundle {

    /**
     * WEB_URL and WEB_PDF_URL have distinct values, so both can sit in one bundle.
     */
    @NotNull
    public static final String WEB_URL ="web_url";
    @NotNull
    public static final String WEB_PDF_URL ="web_pdf_url";

    @NotNull
    public static final String USER_LOGIN_DATA ="user_login_data";

    @NotNull
    public static final String ID ="id";

    //订单状态
    @NotNull
    public static final String STATUS ="status";

    @NotNull
    public static final String AUTH_DRIVER_ID ="auth_driver_id";

    @NotNull
    public static final String TRANSPORT_COLLECTION_STATUS ="transportCollectionStatus";

    @NotNull
    public static final String SHOW_TITLE ="show_title";

    //空状态描述id
    @NotNull
    public static final String EMPTY_VIEW_ID ="emptyViewId";

    //原始指令
    @NotNull
    public static final String TRANSPORT_BILL_OPERATE_SOURCE ="transportBillOperateSource";
    @NotNull
    public static final String WAYBILL_STATUS ="waybillStatus";

    //货源详情
    @NotNull
    public static final String PLATFORM_ID ="platformId";

    //货源详情
    @NotNull
    public static final String SHIPPING_ID ="shippingId";

    /**
     * These three string keys share names with int request codes in AppRouterCode but are
     * different things: this one is the text "identity_request_code", that one is 1002.
     */
    @NotNull
    public static final String IDENTITY_REQUEST_CODE ="identity_request_code";
    @NotNull
    public static final String LOGIN_REQUEST_CODE ="login_request_code";

    @NotNull
    public static final String THIRD_H5_REQUEST_CODE ="third_h5_request_code";

    // 是否已获取过验证码
    @NotNull
    public static final String HAD_SEND_CODE = "hasSendCode";

    // 是否已获取过verifyCode
    @NotNull
    public static final String VERIFY_CODE = "verifyCode";

    //位置信息
    @NotNull
    public static final String LOCATION ="location";

    /**
     * App配置相关
     * */
    @NotNull
    public static final String CURRENT_TENANT_ID ="currentTenantId";

    /**
     * CURRENT_PLATFORM_ID ("currentPlatformId") and PLATFORM_ID ("platformId") are distinct keys,
     * so reading one does not see a value stored under the other.
     */
    @NotNull
    public static final String CURRENT_PLATFORM_ID ="currentPlatformId";

    @NotNull
    public static final String CURRENT_PLATFORM_DATA ="currentPlatformData";


    /**
     * TENANT_ID and PROJECT_ID differ in value from the API_HEAD_ keys below, so each is stored
     * apart.
     */
    @NotNull
    public static final String TENANT_ID ="tenantId";

    @NotNull
    public static final String PROJECT_ID ="projectId";

    @NotNull
    public static final String USER_PHONE ="user_phone";

    /**
     * 0x11 is 17 and REQ_CODE_UPDATE_READ_STATUS is 0x12, or 18; neither overlaps the 1001 to 1006
     * range in AppRouterCode.
     */
    public static final int REQ_CODE_NEED_REFRESH = 0x11;

    // 扫码结果铺助调浏览器app key
    @NotNull
    public static final String SCAN_QR_CODE_RESULT = "scan_qr_code_result";


    /**
     * Each of the six API_ keys here has its own api_-prefixed value.
     */
    @NotNull
    public static final String API_WEB_URL = "api_web_url";

    @NotNull
    public static final String API_BASE_URL = "api_base_url";

    @NotNull
    public static final String API_HEAD_TENANT_ID = "api_head_tenant_id";

    @NotNull
    public static final String API_HEAD_PLATFORM_ID = "api_head_platform_id";

    @NotNull
    public static final String API_HEAD_API_VERSION = "api_head_api_version";

    @NotNull
    public static final String API_HEAD_USER_TYPE = "api_head_user_type";

    @NotNull
    public static final String URI = "uri";

    @NotNull
    public static final String KEY_FLEET_OWNER = "fleetOwner";

    /**
     * Its value "refresh" is also the JSON field name FinishBridgeHandler reads, but here it names
     * an intent extra, not a page field.
     */
    @NotNull
    public static final String KEY_REFRESH = "refresh";

    @NotNull
    public static final String KEY_AGENT_NO = "agentNo";

    @NotNull
    public static final String KEY_CREDIT_CODE = "creditCode";


    @NotNull
    public static final String APP_COMPANY_LOGO_URL ="app_company_logo_url";

    @NotNull
    public static final String TYPE = "type";

    //1、首页，司机认证倒计时-------------------------------------------------------------------
    @NotNull
    public static final String MAIN_SMOOTH_INDEX = "main_smooth_index";
    @NotNull
    public static final String MAIN_SMOOTH_SUB_INDEX = "main_smooth_sub_index";

    @NotNull
    public static final String USER_PHONE_NUMBER = "user_phone_number";
    @NotNull
    public static final String NO = "no";

    @NotNull
    public static final String FIRST_ENTER_APP = "firstEnterApp";

    @NotNull
    public static final String FLEET_REGISTER_TIPS_NEXT_TIME = "fleetRegisterTipsNextTime";

    @NotNull
    public static final String SKIP_TIPS = "skipTips";

    @NotNull
    public static final String ACTION_TYPE = "actionType";

    /**
     * The value ends in an underscore, so text appended to it stays separated.
     */
    @NotNull
    public static final String USER_IDENTITY = "user_identity_";
    /**
     * 0x12 is 18, one above REQ_CODE_NEED_REFRESH.
     */
    public static final int REQ_CODE_UPDATE_READ_STATUS = 0x12;
    @NotNull
    public static final String ACCESS_TOKEN ="access_token";
    @NotNull
    public static final String TOKEN_TYPE ="token_type";
    /**
     * REFRESH_TOKEN ("refresh_token") differs from KEY_REFRESH ("refresh"), so the two never
     * clash.
     */
    @NotNull
    public static final String REFRESH_TOKEN ="refresh_token";
    /**
     * App更新版本数据
     */
    @NotNull
    public static final String APP_UPDATE_VERSION_DATA ="app_update_version_data";
    /**
     * PHONE_NUMBER ("phone_number"), USER_PHONE_NUMBER ("user_phone_number") and USER_PHONE
     * ("user_phone") are three separate keys.
     */
    @NotNull
    public static final String PHONE_NUMBER = "phone_number";
    /**
     * 2、更新相关通知-------------------------------------------------------------------
     */
    @NotNull
    public static final String APP_UPDATE_NOTIFICATION = "app_update_notification";

    @NotNull
    public static final String ENABLE_FLAG = "enable";

    @NotNull
    public static final String APP_UPDATE_NOTIFICATION_TIME = "app_update_notification_time";

    @NotNull
    public static final String APP_UPDATE_NOTIFICATION_VERSION = "app_update_notification_version";

    /**
     * 3、消息相关通知-------------------------------------------------------------------
     */
    @NotNull
    public static final String APP_NOTIFICATION_OPEN = "app_notification_open";

    @NotNull
    public static final String SEARCH_AUTO_REFRESH = "search_auto_refresh";

    @NotNull
    public static final String SEARCH_TYPE = "search_type";

    /**
     * Created eagerly when the class loads; with the private constructor below it is the only
     * instance.
     */
    @NotNull
    public static final AppRouterBundle INSTANCE = new AppRouterBundle();

    private AppRouterBundle(){
    }
}
