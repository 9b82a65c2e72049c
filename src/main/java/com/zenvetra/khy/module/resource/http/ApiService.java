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

import k2.BodyParam;
import k2.FieldParam;
import k2.FormEncoded;
import k2.GetRequest;
import k2.MultipartRequest;
import k2.PartParam;
import k2.PostRequest;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApiService {


    /**
     * Sends no request body and declares the payload as a plain String. Any structure inside that
     * string has to be parsed by the caller, and a change to the server format will not surface as
     * a type error here.
     */
    @PostRequest("resource/open/getUsableTruckTypeAndLength")
    @Nullable
    Object getUsableTruckTypeAndLength(@NotNull Continuation<? super ApiResponse<String>> continuation);

    @FormEncoded
    @PostRequest("account-cyy/login/register")
    @Nullable
    Object loginRegister(@FieldParam @NotNull Map<String, String> fieldMap,
            @NotNull Continuation<? super ApiResponse<UserLoginData>> continuation);

    /**
     * Like getUsableTruckTypeAndLength, this takes no body and returns its configuration as a raw
     * String. The caller owns parsing it and handling an empty or null payload.
     */
    @PostRequest("driver-center/open/getDriverReviewConfig")
    @Nullable
    Object getDriverReviewConfig(@NotNull Continuation<? super ApiResponse<String>> continuation);

    //重置密码
    @PostRequest("account-cyy/open/setPasswordByVerifyCode")
    @Nullable
    Object resetPassword(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);

    //登录
    @PostRequest("account-cyy/login/sendCode")
    @Nullable
    Object sendCode(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);

    //忘记密码发送验证
    @PostRequest("account-cyy/sms/sendVerifyCode")
    @Nullable
    Object sendCodeForgetPassword(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<EmptyData>> continuation);


    //获取地区
    @PostRequest("basic-ability/getRegion")
    @Nullable
    Object getRegion(@NotNull Continuation<? super ApiResponse<List<RegionData>>> continuation);


    //获取新版本
    @PostRequest("basic-ability/open/getNewAppVersion")
    @Nullable
    Object getNewAppVersion(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<AppVersionData>> continuation);

    /**
     * 文件上传
     */
    @MultipartRequest
    @PostRequest("basic-ability/file/uploadFile")
    @Nullable
    Object uploadFile(@PartParam @NotNull MultipartBody.Part part,
            @NotNull Continuation<? super ApiResponse<UploadFileData>> continuation);

    /**
     * 上传车辆经纬度
     */
    @PostRequest("universal-driver/truckInfo/uploadAppTruckTrack")
    @Nullable
    Object uploadAppTruckTrack(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Object>> continuation);

    //获取车辆列表
    @PostRequest("universal-driver/truckInfo/getTruckList")
    @Nullable
    Object getTruckList(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<TruckInfo>>> continuation);

    //获取挂车列表
    @PostRequest("universal-driver/trailerInfo/getTrailerList")
    @Nullable
    Object getTrailerList(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<TruckInfo>>> continuation);


    //获取验证码
    @PostRequest("universal-driver/setting/getVerificationCode")
    @Nullable
    Object getVerificationCode(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);


    //获取税源配置
    @PostRequest("resource/platform/taxSourceConfig/getTaxSourceConfigByCompanyId")
    @Nullable
    Object getTaxSourceConfig(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<TaxSourceConfigData>> continuation);

    /**
     * 设备addRealNameDevice
     */
    @PostRequest("universal-driver/driver/addRealNameDevice")
    @Nullable
    Object addRealNameDevice(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Object>> continuation);


    //验证手机号码（模拟验证码登录）
    @FormEncoded
    @PostRequest("account-cyy/oauth/token")
    @Nullable
    Object verCodeLogin(@FieldParam @NotNull Map<String, String> fieldMap,
            @NotNull Continuation<? super ApiResponse<UserLoginData>> continuation);

    //刷新token
    @PostRequest("account-cyy/auth/refresh")
    @Nullable
    Object authRefresh(@NotNull Continuation<? super ApiResponse<Boolean>> continuation);


    //退出
    @PostRequest("account-cyy/auth/logout")
    @Nullable
    Object authLogout(@NotNull Continuation<? super ApiResponse<Boolean>> continuation);


    //    获取司机基本信息
    @PostRequest("universal-driver/driver/getDriverBaseInfo")
    @Nullable
    Object getDriverBaseInfo(@NotNull Continuation<? super ApiResponse<DriverBaseInfoVO>> continuation);

    //    获取司机基本信息
    @PostRequest("driver-center/driver/mine/driver/getDriverBaseInfo")
    @Nullable
    Object getPlatformDriverBaseInfo(@NotNull Continuation<? super ApiResponse<DriverBaseInfoVO>> continuation);

    //    获取司机合同信息
    @PostRequest("driver-center/driver/mine/contract/searchDriverContractList")
    @Nullable
    Object getDriverContractList(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<DriverContractDTO>> continuation);

    //验证合同
    @PostRequest("driver-center/driver/mine/contract/validDriverContract")
    @Nullable
    Object validDriverContract(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);

    //平台查询已开启的线上合同
    @PostRequest("resource/app/contract/fleet_owner/onlineList")
    @Nullable
    Object fleetOwnerOnLineList(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<FleetOwnerContractOnlineVO>>> continuation);

    //创建车队
    @PostRequest("universal-driver/fleetOwner/add")
    @Nullable
    Object createFleet(@NotNull Continuation<? super ApiResponse<Object>> continuation);

    //创建货运
    @PostRequest("universal-driver/carrierInfo/add")
    @Nullable
    Object createCarrier(@NotNull Continuation<? super ApiResponse<Object>> continuation);


    //查询司机认证信息
    @PostRequest("universal-driver/driverInfo/getDriver")
    @Nullable
    Object getDriverAuthInfo(@NotNull Continuation<? super ApiResponse<DriverRealNameAuthVO>> continuation);

    //查询司机认证信息
    @PostRequest("universal-driver/driverInfo/getDriver")
    @Nullable
    Object getDriverAuthInfoById(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<DriverRealNameAuthVO>> continuation);

    //清除实名信息
    @PostRequest("universal-driver/driver/removeRealNameInfo")
    @Nullable
    Object removeRealNameInfo(@NotNull Continuation<? super ApiResponse<Boolean>> continuation);


    //更新司机手机号
    @PostRequest("universal-driver/setting/changeDriverPhone")
    @Nullable
    Object changeDriverPhone(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);

    //    查询平台机构
    @PostRequest("universal-driver/platform/search")
    @Nullable
    Object platformSearch(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<ApiPagerResponse<PlatformData>>> continuation);

    //    查询平台机构
    @PostRequest("universal-driver/platform/minePlatforms")
    @Nullable
    Object minePlatforms(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<PlatformData>>> continuation);

    //    修改平台机构
    @PostRequest("universal-driver/platform/change")
    @Nullable
    Object platformChange(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<PlatformData>> continuation);


    /**
     * 分页查询司机提现记录
     */
    @PostRequest("driver-center/driver/mine/balance/driverApplyAccountPage")
    @Nullable
    Object driverApplyAccountPage(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<DriverApplyAccountPageVO>> continuation);


    /**
     * 获取客服电话
     */
    @PostRequest("driver-center/driver/mine/customerCenter/getServicePhone")
    @Nullable
    Object getServicePhone(@NotNull Continuation<? super ApiResponse<String>> continuation);

    //更新实名认证设备
    @PostRequest("universal-driver/driver/updateRealNameDevice")
    @Nullable
    Object updateRealNameDevice(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Object>> continuation);


    //查询司机余额(账户余额)
    @PostRequest("driver-center/driver/mine/balance/searchBalance")
    @Nullable
    Object searchBalance(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);



    //平台司机发送个体司机申请提交
    @PostRequest("universal-driver/fleetAccount/platformApplyAccount")
    @Nullable
    Object fleetAccountPlatformApplyAccount(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<FleetJumpParamVO>> continuation);


    /**
     * Returns JumpParamVO, while fleetAccountPlatformApplyAccount returns FleetJumpParamVO. The
     * two result types are separate and must not be swapped when handling account application
     * results. The path sits beside matchQueryAccount under payeeInfo, but that call answers with
     * MatchAccountVO.
     */
    @PostRequest("universal-driver/payeeInfo/matchApplyAccountPage")
    @Nullable
    Object matchApplyAccountPage(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<JumpParamVO>> continuation);

    //查询个体司机 账户状态 以及是否收款占比未设置
    @PostRequest("universal-driver/payeeInfo/matchQueryAccount")
    @Nullable
    Object matchQueryAccount(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<MatchAccountVO>> continuation);

    /**
     * 个体司机查询对应的司机申请的虚拟账号是否成功
     */
    @PostRequest("driver-center/driver/mine/bank/checkVirtualAccountSuccess")
    @Nullable
    Object checkVirtualAccountSuccess(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);

    /**
     * 平台司机查询对应的司机申请的虚拟账号是否成功
     */
    @PostRequest("driver-center/driver/mine/bank/checkCarrierVirtualAccountSuccess")
    @Nullable
    Object checkCarrierVirtualAccountSuccess(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);

    /**
     * 查询积分余额
     */
    @PostRequest("driver-center/driver/mine/driver/queryDriverCreditBalance")
    @Nullable
    Object queryDriverCreditBalance(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Long>> continuation);


    /**
     * Takes a request body and reports only a Boolean outcome. Any details the server might attach
     * beyond that flag are not visible through this signature.
     */
    @PostRequest("driver-center/driver/mine/driver/contactCustomerServiceCenter")
    @Nullable
    Object contactCustomerServiceCenter(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);


    /**
     * Sends no body and returns the token as a bare String. Callers receive it inside ApiResponse
     * and must check the response before using the value, since the String carries no status of
     * its own.
     */
    @PostRequest("driver-center/driver/mine/driver/gaea/token")
    @Nullable
    Object gaeaToken(@NotNull Continuation<? super ApiResponse<String>> continuation);

    /**
     * 查询当前司机未下单的调运信息
     */
    @PostRequest("driver-center/driver/shipping/bill/searchDriverPendingOrderBill")
    @Nullable
    Object searchDriverPendingOrderBill(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<CommoditySupplyPlatformData>>> continuation);

    /**
     * 货源列表
     */
    @PostRequest("driver-center/driver/shipping/bill/search")
    @Nullable
    Object shippingBillList(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<CommoditySupplyData>>> continuation);


    /**
     * 获取平台配置
     */
    @GetRequest("driver-center/open/getPlatformConfig")
    @Nullable
    Object getPlatformConfig(@NotNull Continuation<? super ApiResponse<PlatformConfigData>> continuation);

    /**
     * 货源详情
     */
    @PostRequest("driver-center/driver/shipping/bill/detail")
    @Nullable
    Object shippingBillDetail(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<EmptyData>> continuation);

    /**
     * 查询对应的司机是否有在途订单
     */
    @PostRequest("driver-center/driver/shipping/bill/checkUserHasOrder")
    @Nullable
    Object checkUserHasOrder(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);


    /**
     * 查询几个订单信息
     */

    @PostRequest("driver-center/driver/shipping/bill/searchUserHasOrder")
    @Nullable
    Object searchUserHasOrder(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<OrderInfoVO>>> continuation);

    /**
     * 自助调运申请提交
     */
    @PostRequest("driver-center/driver/dispatch/fee/subscriptionFeeVerdict")
    @Nullable
    Object subscriptionFeeVerdict(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Object>> continuation);

    /**
     * 根据编码获取调运委托单
     */
    @PostRequest("fpl/open/getDispatchEntrustBillByCode")
    @Nullable
    Object getDispatchEntrustBillByCode(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<DispatchInfo>> continuation);

    /**
     * 根据编码获取调运信息
     */
    @PostRequest("ai-shunt/open/getDispatchInfoByCode")
    @Nullable
    Object getDispatchInfoByCode(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<DispatchInfo>> continuation);

    /**
     * 自助调运撤销申请
     */
    @PostRequest("driver-center/driver/dispatch/fee/revocationCancelDispatch")
    @Nullable
    Object revocationCancelDispatch(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Object>> continuation);


    /**
     * 查询调运费运单列表
     */
    @PostRequest("driver-center/driver/transport/bill/searchDispatchFee")
    @Nullable
    Object searchDispatchFee(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<ApiPagerResponse<WayBillData>>> continuation);

    /**
     * 司机运单列表接口
     */
    @PostRequest("driver-center/driver/transport/bill/search")
    @Nullable
    Object wayBillList(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<ApiPagerResponse<WayBillData>>> continuation);

    /**
     * 司机行车反馈 - 上传运单各节点经纬度位置信息
     */
    @PostRequest("supervision/data/report/loadAndUnloadPositionMessage")
    @Nullable
    Object loadAndUnloadPositionMessage(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);

    /**
     *运单详情
     */
    @PostRequest("universal-driver/driver/transport/bill/detail")
    @Nullable
    Object transportBillDetail(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<TransportBillDetailData>> continuation);


    /**
     * 查询车辆
     */
    @PostRequest("universal-driver/truckInfo/getTruckList")
    @Nullable
    Object searchTruck(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<List<Object>>> continuation);


    /**
     * 获取实名认证信息
     */
    @PostRequest("universal-driver/driver/getRealNameInfo")
    @Nullable
    Object getDriverRealNameInfo(@NotNull Continuation<? super ApiResponse<DriverRealNameAuthVO>> continuation);


    /**
     * 查询可转单的货源
     */
    @PostRequest("driver-center/driver/shipping/bill/getEnabledTransferShippingBill")
    @Nullable
    Object getEnabledTransferShippingBill(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<ShippingBillTransferInfoVO>> continuation);

    /**
     * 个体进件获取token
     */
    @PostRequest("universal-driver/individualRegister/token")
    @Nullable
    Object individualRegisterToken(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);

    /**
     * 个体活体验证
     */
    @PostRequest("universal-driver/liveVerify/token")
    @Nullable
    Object liveVerifyToken(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);

    /**
     * 司机是否被拉黑
     */
    @PostRequest("driver-center/driver/mine/black/verifyBlack")
    @Nullable
    Object verifyBlack(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<BlackInfoVO>> continuation);

    /**
     * 司机反馈客服中心查询消息摘要
     */
    @PostRequest("driver-center/driver/mine/question/searchQuestionList")
    @Nullable
    Object searchQuestionList(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<ApiPagerResponse<QuestionVO>>> continuation);

    /**
     * 司机反馈客服中心提交问题
     */
    @PostRequest("driver-center/driver/mine/question/addQuestion")
    @Nullable
    Object addQuestion(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<String>> continuation);

    /**
     *司机反馈客服中心标记已读
     */

    @PostRequest("driver-center/driver/mine/question/readReply")
    @Nullable
    Object readReply(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<QuestionVO>> continuation);


    /**
     * 司机反馈客服中心查询未读数量
     */
    @PostRequest("driver-center/driver/mine/question/queryUnReadQuestion")
    @Nullable
    Object queryUnReadQuestion(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Integer>> continuation);


    /**
     * 解析二维码
     */
    @PostRequest("driver-center/driver/qrcode/detail")
    @Nullable
    Object getQRCodeDetail(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<QRCodeDetailVO>> continuation);


    /**
     * 查询当前是否设置危化品
     */
    @PostRequest("transport-center/transport/bill/getDangerousWarn")
    @Nullable
    Object getDangerousWarn(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);

    /**
     * 取消危化品提醒
     */
    @PostRequest("transport-center/transport/bill/clearDangerousWarn")
    @Nullable
    Object clearDangerousWarn(@BodyParam @NotNull RequestBody params,
            @NotNull Continuation<? super ApiResponse<Boolean>> continuation);

}
