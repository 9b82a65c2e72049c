/*
 * Declares driver-facing HTTP endpoints as a Retrofit interface. The methods use the Kotlin
 * suspend calling convention: each takes a trailing Continuation and returns Object, so callers
 * invoke them from coroutines and get back the decoded ApiResponse. Requests come in three shapes:
 * a prebuilt RequestBody passed with @Body, a string map sent as form fields, or a single
 * multipart part for file upload. Methods with no body parameter post an empty body. Every
 * response is wrapped in ApiResponse, with ApiPagerResponse nested inside for paged lists, and the
 * interface holds no state of its own.
 */
package com.zenvetra.khy.module.resource.http;

import com.zenvetra.driver.common.model.EmptyData;
import com.zenvetra.driver.common.response.ApiPagerResponse;
import com.zenvetra.driver.common.response.ApiResponse;
import com.zenvetra.khy.module.resource.model.AppVersionData;
import com.zenvetra.khy.module.resource.model.PlatformData;
import com.zenvetra.khy.module.resource.model.UserLoginData;
import com.zenvetra.khy.module.resource.response.PlatformConfigData;
import com.zenvetra.khy.module.resource.response.QuestionVO;
import com.zenvetra.khy.module.resource.response.RegionData;
import com.zenvetra.khy.module.resource.response.TaxSourceConfigData;
import com.zenvetra.khy.module.resource.response.TransportBillDetailData;
import com.zenvetra.khy.module.resource.response.TruckInfo;
import com.zenvetra.khy.module.resource.response.UploadFileData;
import com.zenvetra.khy.module.resource.response.center.BlackInfoVO;
import com.zenvetra.khy.module.resource.response.center.DriverApplyAccountPageVO;
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO;
import com.zenvetra.khy.module.resource.response.center.DriverContractDTO;
import com.zenvetra.khy.module.resource.response.center.DriverRealNameAuthVO;
import com.zenvetra.khy.module.resource.response.center.FleetJumpParamVO;
import com.zenvetra.khy.module.resource.response.center.FleetOwnerContractOnlineVO;
import com.zenvetra.khy.module.resource.response.center.JumpParamVO;
import com.zenvetra.khy.module.resource.response.center.MatchAccountVO;
import com.zenvetra.khy.module.resource.response.center.OrderInfoVO;
import com.zenvetra.khy.module.resource.response.center.QRCodeDetailVO;
import com.zenvetra.khy.module.resource.response.center.ShippingBillTransferInfoVO;
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyData;
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyPlatformData;
import com.zenvetra.khy.module.resource.response.commoditysupply.DispatchInfo;
import com.zenvetra.khy.module.resource.response.waybill.WayBillData;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.POST;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

/**
 * Retrofit.create turns this interface into a proxy. Each relative path is resolved against the
 * base URL of that Retrofit instance, so the paths here carry no leading slash and keep any base
 * path. Only getPlatformConfig uses GET; every other method uses POST, even the pure reads. Some
 * paths are shared. getTruckList and searchTruck hit the same truck-list path but decode to
 * List<TruckInfo> and List<Object>. getDriverAuthInfo and getDriverAuthInfoById hit one path, the
 * first without a body and the second with one. Editing the path or response type of one method
 * therefore leaves its twin unchanged.
 */
public interface ApiService {


    @POST("resource/open/getUsableTruckTypeAndLength")
    Object getUsableTruckTypeAndLength(@NotNull Continuation<? super ApiResponse<String>> continuation);

    @FormUrlEncoded
    @POST("account-cyy/login/register")
    Object loginRegister(@FieldMap @NotNull Map<String, String> fieldMap,
            @NotNull Continuation<? super ApiResponse<UserLoginData>> continuation);

    /**
     * Like getUsableTruckTypeAndLength, this is a bodiless POST whose data is typed only as
     * String, leaving the caller to handle the content. It is one of several paths under an open
     * segment. Unlike getPlatformConfig it uses POST, so switching the annotation would change the
     * HTTP method the server receives.
     */
    @POST("driver-center/open/getDriverReviewConfig")
    Object getDriverReviewConfig(@NotNull Continuation<? super ApiResponse<String>> continuation);

    //重置密码
    @POST("account-cyy/open/setPasswordByVerifyCode")
    Object resetPassword(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);

    //登录
    @POST("account-cyy/login/sendCode")
    Object sendCode(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);

    //忘记密码发送验证
    @POST("account-cyy/sms/sendVerifyCode")
    Object sendCodeForgetPassword(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<EmptyData>> continuation);


    //获取地区
    @POST("basic-ability/getRegion")
    Object getRegion(@NotNull Continuation<? super ApiResponse<List<RegionData>>> continuation);


    //获取新版本
    @POST("basic-ability/open/getNewAppVersion")
    Object getNewAppVersion(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<AppVersionData>> continuation);

    /**
     * 文件上传
     */
    @Multipart
    @POST("basic-ability/file/uploadFile")
    Object uploadFile(@Part @NotNull MultipartBody.Part part,
            @NotNull Continuation<? super ApiResponse<UploadFileData>> continuation);

    /**
     * 上传车辆经纬度
     */
    @POST("universal-driver/truckInfo/uploadAppTruckTrack")
    Object uploadAppTruckTrack(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Object>> continuation);

    //获取车辆列表
    @POST("universal-driver/truckInfo/getTruckList")
    Object getTruckList(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<TruckInfo>>> continuation);

    //获取挂车列表
    @POST("universal-driver/trailerInfo/getTrailerList")
    Object getTrailerList(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<TruckInfo>>> continuation);


    //获取验证码
    @POST("universal-driver/setting/getVerificationCode")
    Object getVerificationCode(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);


    //获取税源配置
    @POST("resource/platform/taxSourceConfig/getTaxSourceConfigByCompanyId")
    Object getTaxSourceConfig(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<TaxSourceConfigData>> continuation);

    /**
     * 设备addRealNameDevice
     */
    @POST("universal-driver/driver/addRealNameDevice")
    Object addRealNameDevice(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Object>> continuation);


    //验证手机号码（模拟验证码登录）
    @FormUrlEncoded
    @POST("account-cyy/oauth/token")
    Object verCodeLogin(@FieldMap @NotNull Map<String, String> fieldMap,
            @NotNull Continuation<? super ApiResponse<UserLoginData>> continuation);

    //刷新token
    @POST("account-cyy/auth/refresh")
    Object authRefresh(@NotNull Continuation<? super ApiResponse<Boolean>> continuation);


    //退出
    @POST("account-cyy/auth/logout")
    Object authLogout(@NotNull Continuation<? super ApiResponse<Boolean>> continuation);


    //    获取司机基本信息
    @POST("universal-driver/driver/getDriverBaseInfo")
    Object getDriverBaseInfo(@NotNull Continuation<? super ApiResponse<DriverBaseInfoVO>> continuation);

    //    获取司机基本信息
    @POST("driver-center/driver/mine/driver/getDriverBaseInfo")
    Object getPlatformDriverBaseInfo(@NotNull Continuation<? super ApiResponse<DriverBaseInfoVO>> continuation);

    //    获取司机合同信息
    @POST("driver-center/driver/mine/contract/searchDriverContractList")
    Object getDriverContractList(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<DriverContractDTO>> continuation);

    //验证合同
    @POST("driver-center/driver/mine/contract/validDriverContract")
    Object validDriverContract(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);

    //平台查询已开启的线上合同
    @POST("resource/app/contract/fleet_owner/onlineList")
    Object fleetOwnerOnLineList(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<FleetOwnerContractOnlineVO>>> continuation);

    //创建车队
    @POST("universal-driver/fleetOwner/add")
    Object createFleet(@NotNull Continuation<? super ApiResponse<Object>> continuation);

    //创建货运
    @POST("universal-driver/carrierInfo/add")
    Object createCarrier(@NotNull Continuation<? super ApiResponse<Object>> continuation);


    //查询司机认证信息
    @POST("universal-driver/driverInfo/getDriver")
    Object getDriverAuthInfo(@NotNull Continuation<? super ApiResponse<DriverRealNameAuthVO>> continuation);

    //查询司机认证信息
    @POST("universal-driver/driverInfo/getDriver")
    Object getDriverAuthInfoById(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<DriverRealNameAuthVO>> continuation);

    //清除实名信息
    @POST("universal-driver/driver/removeRealNameInfo")
    Object removeRealNameInfo(@NotNull Continuation<? super ApiResponse<Boolean>> continuation);


    //更新司机手机号
    @POST("universal-driver/setting/changeDriverPhone")
    Object changeDriverPhone(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);

    //    查询平台机构
    @POST("universal-driver/platform/search")
    Object platformSearch(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<ApiPagerResponse<PlatformData>>> continuation);

    //    查询平台机构
    @POST("universal-driver/platform/minePlatforms")
    Object minePlatforms(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<PlatformData>>> continuation);

    //    修改平台机构
    @POST("universal-driver/platform/change")
    Object platformChange(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<PlatformData>> continuation);


    /**
     * 分页查询司机提现记录
     */
    @POST("driver-center/driver/mine/balance/driverApplyAccountPage")
    Object driverApplyAccountPage(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<DriverApplyAccountPageVO>> continuation);


    /**
     * 获取客服电话
     */
    @POST("driver-center/driver/mine/customerCenter/getServicePhone")
    Object getServicePhone(@NotNull Continuation<? super ApiResponse<String>> continuation);

    //更新实名认证设备
    @POST("universal-driver/driver/updateRealNameDevice")
    Object updateRealNameDevice(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Object>> continuation);


    //查询司机余额(账户余额)
    @POST("driver-center/driver/mine/balance/searchBalance")
    Object searchBalance(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);



    //平台司机发送个体司机申请提交
    @POST("universal-driver/fleetAccount/platformApplyAccount")
    Object fleetAccountPlatformApplyAccount(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<FleetJumpParamVO>> continuation);


    /**
     * Posts the caller's RequestBody to the payee-info path group and decodes data into
     * JumpParamVO. matchQueryAccount shares that path group but decodes MatchAccountVO instead,
     * and fleetAccountPlatformApplyAccount returns FleetJumpParamVO from a fleet-account path.
     * These three calls have distinct response models and must not be swapped, even though their
     * request bodies are all opaque RequestBody values built by the caller.
     */
    @POST("universal-driver/payeeInfo/matchApplyAccountPage")
    Object matchApplyAccountPage(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<JumpParamVO>> continuation);

    //查询个体司机 账户状态 以及是否收款占比未设置
    @POST("universal-driver/payeeInfo/matchQueryAccount")
    Object matchQueryAccount(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<MatchAccountVO>> continuation);

    /**
     * 个体司机查询对应的司机申请的虚拟账号是否成功
     */
    @POST("driver-center/driver/mine/bank/checkVirtualAccountSuccess")
    Object checkVirtualAccountSuccess(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);

    /**
     * 平台司机查询对应的司机申请的虚拟账号是否成功
     */
    @POST("driver-center/driver/mine/bank/checkCarrierVirtualAccountSuccess")
    Object checkCarrierVirtualAccountSuccess(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);

    /**
     * 查询积分余额
     */
    @POST("driver-center/driver/mine/driver/queryDriverCreditBalance")
    Object queryDriverCreditBalance(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Long>> continuation);


    /**
     * Takes a caller-built RequestBody and decodes the data field as a boxed Boolean, because
     * generic type arguments cannot be primitive. Retrofit does not inspect the body, so the
     * request fields and their encoding depend wholly on whoever builds params. Callers that unbox
     * the result into a boolean get a NullPointerException whenever the payload is null.
     */
    @POST("driver-center/driver/mine/driver/contactCustomerServiceCenter")
    Object contactCustomerServiceCenter(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);


    /**
     * A bodiless POST under the driver mine path that returns its data as a String. The method
     * takes no parameters apart from the Continuation, so the request body identifies nobody.
     * Whatever identifies the caller is not supplied by this method, and the empty-body POST rule
     * described for getUsableTruckTypeAndLength applies here as well.
     */
    @POST("driver-center/driver/mine/driver/gaea/token")
    Object gaeaToken(@NotNull Continuation<? super ApiResponse<String>> continuation);

    /**
     * 查询当前司机未下单的调运信息
     */
    @POST("driver-center/driver/shipping/bill/searchDriverPendingOrderBill")
    Object searchDriverPendingOrderBill(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<CommoditySupplyPlatformData>>> continuation);

    /**
     * 平台货源搜索
     */
    @POST("driver-center/driver/shipping/bill/searchPlatformShipping")
    Object searchPlatformShipping(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<ApiPagerResponse<CommoditySupplyPlatformData>>> continuation);

    /**
     * 货源列表
     */
    @POST("driver-center/driver/shipping/bill/search")
    Object shippingBillList(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<CommoditySupplyData>>> continuation);


    /**
     * 获取平台配置
     */
    @GET("driver-center/open/getPlatformConfig")
    Object getPlatformConfig(@NotNull Continuation<? super ApiResponse<PlatformConfigData>> continuation);

    /**
     * 货源详情
     */
    @POST("driver-center/driver/shipping/bill/detail")
    Object shippingBillDetail(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<EmptyData>> continuation);

    /**
     * 查询对应的司机是否有在途订单
     */
    @POST("driver-center/driver/shipping/bill/checkUserHasOrder")
    Object checkUserHasOrder(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);


    /**
     * 查询几个订单信息
     */

    @POST("driver-center/driver/shipping/bill/searchUserHasOrder")
    Object searchUserHasOrder(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<OrderInfoVO>>> continuation);

    /**
     * 自助调运申请提交
     */
    @POST("driver-center/driver/dispatch/fee/subscriptionFeeVerdict")
    Object subscriptionFeeVerdict(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Object>> continuation);

    /**
     * 根据编码获取调运委托单
     */
    @POST("fpl/open/getDispatchEntrustBillByCode")
    Object getDispatchEntrustBillByCode(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<DispatchInfo>> continuation);

    /**
     * 根据编码获取调运信息
     */
    @POST("ai-shunt/open/getDispatchInfoByCode")
    Object getDispatchInfoByCode(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<DispatchInfo>> continuation);

    /**
     * 自助调运撤销申请
     */
    @POST("driver-center/driver/dispatch/fee/revocationCancelDispatch")
    Object revocationCancelDispatch(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Object>> continuation);


    /**
     * 查询调运费运单列表
     */
    @POST("driver-center/driver/transport/bill/searchDispatchFee")
    Object searchDispatchFee(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<ApiPagerResponse<WayBillData>>> continuation);

    /**
     * 司机运单列表接口
     */
    @POST("driver-center/driver/transport/bill/search")
    Object wayBillList(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<ApiPagerResponse<WayBillData>>> continuation);

    /**
     * 司机行车反馈 - 上传运单各节点经纬度位置信息
     */
    @POST("supervision/data/report/loadAndUnloadPositionMessage")
    Object loadAndUnloadPositionMessage(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);

    /**
     *运单详情
     */
    @POST("universal-driver/driver/transport/bill/detail")
    Object transportBillDetail(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<TransportBillDetailData>> continuation);


    /**
     * 查询车辆
     */
    @POST("universal-driver/truckInfo/getTruckList")
    Object searchTruck(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<Object>>> continuation);


    /**
     * 获取实名认证信息
     */
    @POST("universal-driver/driver/getRealNameInfo")
    Object getDriverRealNameInfo(@NotNull Continuation<? super ApiResponse<DriverRealNameAuthVO>> continuation);


    /**
     * 查询可转单的货源
     */
    @POST("driver-center/driver/shipping/bill/getEnabledTransferShippingBill")
    Object getEnabledTransferShippingBill(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<ShippingBillTransferInfoVO>> continuation);

    /**
     * 个体进件获取token
     */
    @POST("universal-driver/individualRegister/token")
    Object individualRegisterToken(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);

    /**
     * 个体活体验证
     */
    @POST("universal-driver/liveVerify/token")
    Object liveVerifyToken(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);

    /**
     * 司机是否被拉黑
     */
    @POST("driver-center/driver/mine/black/verifyBlack")
    Object verifyBlack(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<BlackInfoVO>> continuation);

    /**
     * 司机反馈客服中心查询消息摘要
     */
    @POST("driver-center/driver/mine/question/searchQuestionList")
    Object searchQuestionList(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<ApiPagerResponse<QuestionVO>>> continuation);

    /**
     * 司机反馈客服中心提交问题
     */
    @POST("driver-center/driver/mine/question/addQuestion")
    Object addQuestion(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);

    /**
     *司机反馈客服中心标记已读
     */

    @POST("driver-center/driver/mine/question/readReply")
    Object readReply(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<QuestionVO>> continuation);


    /**
     * 司机反馈客服中心查询未读数量
     */
    @POST("driver-center/driver/mine/question/queryUnReadQuestion")
    Object queryUnReadQuestion(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Integer>> continuation);


    /**
     * 解析二维码
     */
    @POST("driver-center/driver/qrcode/detail")
    Object getQRCodeDetail(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<QRCodeDetailVO>> continuation);


    /**
     * 查询当前是否设置危化品
     */
    @POST("transport-center/transport/bill/getDangerousWarn")
    Object getDangerousWarn(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);

    /**
     * 取消危化品提醒
     */
    @POST("transport-center/transport/bill/clearDangerousWarn")
    Object clearDangerousWarn(@Body @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);

}
