/*
 * Keeps the signed-in user's session and profile data, plus per-phone settings and
 * verification-code timers, in MMKV and PreferenceUtils storage, and exposes them through one
 * singleton. Nearly every reader goes through getUserData, which prefers the in-memory
 * tempUserLoginData over the stored "user_login_data" record. The refresh methods load the current
 * record, or an empty one, overwrite some fields and write the whole record back. Code timers
 * store an absolute expiry in milliseconds per action and phone, and the getters turn it into
 * seconds left. The trailing block adds property and getter aliases that delegate to the same
 * methods.
 */
package com.zenvetra.khy.module.resource.utils

import android.os.Bundle
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.common.utils.PreferenceUtils
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.khy.module.resource.http.setHeaderPlatformData
import com.zenvetra.khy.module.resource.model.PlatformData
import com.zenvetra.khy.module.resource.model.UserLoginData
import com.zenvetra.khy.module.resource.response.CodeLocation
import com.zenvetra.khy.module.resource.response.OauthToken
import com.zenvetra.khy.module.resource.response.center.BlackInfoVO
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import java.util.concurrent.ConcurrentHashMap

object AppUtils {

    const val userInfo = "userInfo"

    /**
     * Guards firstEnterCache so that the read, cache and write steps of firstEnter cannot
     * interleave across threads.
     */
    private val firstEnterLock = Any()
    @Volatile
    private var firstEnterCache: Boolean? = null

    val isDebug get() = com.zenvetra.driver.common.utils.AppUtils.isDebug

    val appVersion get() = KhyAppProvider.appBuildConfigData.versionName

    val appName get() = KhyAppProvider.appBuildConfigData.appName

    val packageName: String? get() = com.zenvetra.driver.common.utils.AppUtils.getPackageName()

    /**
     * 是否登录
     */
    fun isLogin(): Boolean {
        // A blank token counts as logged out, and so does a missing record.
        return getUserData()?.access_token?.isNotBlank() ?: false
    }


    /**
     * 是否是第一次启动app
     */
    var firstEnter: Boolean
        get() {
            // The preference is read once, on first access, and then served from the cache until
            // the setter or logout replaces it.
            return synchronized(firstEnterLock) {
                if (null == firstEnterCache) {
                    firstEnterCache = PreferenceUtils.getValue("firstEnterApp", true) as Boolean
                }
                firstEnterCache!!
            }
        }
        set(value) {
            synchronized(firstEnterLock) {
                // The value is stored before the cache is updated, and both happen under the same
                // lock.
                PreferenceUtils.put("firstEnterApp", value)
                firstEnterCache = value
            }
        }

    var skipTips: Boolean
        get() {
            return MMKVUtils.getBool("skipTips", false)
        }
        set(value) {
            MMKVUtils.put("skipTips", value)
        }

    /**
     * 司机id
     */
    fun getDriverId(): Long {
        return getUserData()?.driverId ?: 0L
    }

    /**
     * 鉴权司机id
     */
    fun getAuthDriverId(): Long {
        return MMKVUtils.getLong("auth_driver_id", 0)
    }

    /**
     * 司机车辆数
     * */
    fun getDriverNum(): Int {
        return getUserData()?.driverCarNum ?: 0
    }

    /**
     * 司机手机号
     */
    fun getDriverPhone(): String? {
        // Returns an empty string when no user record exists, but null when the record exists and
        // its userPhone is null.
        return getUserData().let { if (it != null) it.userPhone else "" }
    }

    /**
     * 获取用户手机号
     */
    fun getUserPhone(): String {
        return MMKVUtils.getString("user_phone")
    }

    fun setUserPhone(phone: String) {
        MMKVUtils.put("user_phone", phone)
    }

    /**
     * 获取身份证
     */
    fun getIdCard(): String? {
        return getUserData()?.idCard
    }

    /**
     * 获取TokenType
     */
    fun getTokenType(): String {
        return getUserData()?.token_type ?: ""
    }

    /**
     * 获取token
     */
    fun getAccessToken(): String {
        return getUserData()?.access_token ?: ""
    }

    /**
     * 获取refresh_token
     */
    fun getRefreshToken(): String {
        return getUserData()?.refresh_token ?: ""
    }


    /**
     * The page name depends on userIdentity: 1 gives "driver_result" and any other value gives
     * "fleet_result". The user's phone and identity string are passed to WebManager.getWebUrl as
     * bundle extras, and the result is an empty string when no user record exists.
     */
    fun getUserQRCodeStr(): String {
        return getUserData()?.let {
            val page = if (it.userIdentity == 1) {
                "driver_result"
            } else {
                "fleet_result"
            }
            WebManager.getWebUrl(page, Bundle().apply {
                putString("phone", it.userPhone)
                putString("identity", it.identity)
            })
        } ?: ""
    }

    fun refreshDriverInfo(vo: DriverBaseInfoVO?) {
        // Each field below is assigned from vo even when vo or the nested value is null, so a null
        // vo clears those fields in the stored record instead of leaving them unchanged.
        val newUserLoginData = getUserData() ?: UserLoginData()
        newUserLoginData.userName = vo?.realNameAuthVO?.name
        newUserLoginData.userPhone = vo?.driverPhone
        // The "user_phone" key is only seeded when it is still empty, so a phone stored earlier
        // wins over a later one.
        newUserLoginData.userPhone?.apply {
            if (getUserPhone().isEmpty()) {
                setUserPhone(this)
            }
        }
        newUserLoginData.authStatus = vo?.realNameAuthVO?.authStatus
        newUserLoginData.driverId = vo?.driverId
        // Worked cases: a driverId of 5 gives true, 0 gives false, and null also gives true,
        // because null?.equals yields null and null != true. This is evaluated before the fallback
        // below, so the fallback does not change it.
        newUserLoginData.driverAuth = newUserLoginData.driverId?.equals(0L) != true
        newUserLoginData.carrierId = vo?.carrierId
        newUserLoginData.driverCarNum = vo?.truckNum
        newUserLoginData.fleetNum = vo?.fleetNum
        newUserLoginData.driverBankCardNum = vo?.bankCardNum
        newUserLoginData.userId = vo?.driverAuthVO?.userId
        newUserLoginData.idCard = vo?.realNameAuthVO?.idCard
        vo?.driverAuthVO?.apply {
            newUserLoginData.driverAuthStatus = authStatus
            // Records the authorized driver id separately, and getAuthDriverId reads it back.
            MMKVUtils.put("auth_driver_id", driverId)
        }
        newUserLoginData.fleetName = vo?.carrierInfoVO?.fleetInfoVO?.name
        newUserLoginData.platformAuditPostpositionState =
            vo?.platformAuditPostpositionState
        // When there is no usable driverId and platformAuditPostpositionState equals 2, the id is
        // taken from driverAuthVO instead.
        if (newUserLoginData.driverId.let { it == null || it == 0L }
            && newUserLoginData.platformAuditPostpositionState == 2
            && vo != null
            && vo.driverAuthVO != null
        ) {
            newUserLoginData.driverId = vo.driverAuthVO!!.driverId
        }
        // The contract counts are only touched when driverContractList is present, so an absent
        // list keeps the previously stored counts.
        vo?.let { driverBaseInfoVO ->
            driverBaseInfoVO.driverContractList?.let { driverContractList ->
                newUserLoginData.driverContractUnSignSize =
                    driverContractList.UNSIGN?.size ?: 0
                newUserLoginData.driverContractNormalSize =
                    driverContractList.NORMAL?.size ?: 0
            }
        }
        vo?.let { driverBaseInfoVO ->
            newUserLoginData.fleetOwnerId = driverBaseInfoVO.fleetOwnerVO?.fleetOwnerId ?: -1
            newUserLoginData.creditCode = driverBaseInfoVO.fleetOwnerVO?.creditCode
            newUserLoginData.fleetOwnerContractUnSignedSize =
                driverBaseInfoVO.fleetOwnerContractUnSignedSize
            newUserLoginData.fleetOwnerContractNormalSize =
                driverBaseInfoVO.fleetOwnerContractNormalSize
        }
        MMKVUtils.put("user_login_data", newUserLoginData)
    }

    fun refreshTokenInfo(data: UserLoginData?) {
        // A null argument leaves storage untouched. Otherwise all token fields are overwritten and
        // time_stamp records when this refresh happened.
        if (null != data) {
            val newUserLoginData = getUserData() ?: UserLoginData()
            newUserLoginData.access_token = data.access_token
            newUserLoginData.token_type = data.token_type
            newUserLoginData.refresh_token = data.refresh_token
            newUserLoginData.expires_in = data.expires_in
            newUserLoginData.scope = data.scope
            newUserLoginData.time_stamp = System.currentTimeMillis()
            // The phone is only replaced when the response carries a non-blank one.
            if (null != data.userPhone && data.userPhone?.isNotBlank() == true) {
                newUserLoginData.userPhone = data.userPhone
                newUserLoginData.userPhone?.apply {
                    if (getUserPhone().isEmpty()) {
                        setUserPhone(this)
                    }
                }
            }
            MMKVUtils.put("user_login_data", newUserLoginData)
        }
    }

    /**
     * 刷新司机身份
     */
    fun refreshDriverIdentity(identity: Int) {
        if (getUserPhone().isNotBlank()) {
            // The per-phone key lets getUserIdentity keep the identity for each account,
            // independent of the login record.
            MMKVUtils.put("user_identity_${getUserPhone()}", identity)
        }
        (getUserData() ?: UserLoginData()).let {
            it.userIdentity = identity
            // Values other than 1, 2 or 3 still update userIdentity but leave the identity string
            // as it was.
            when (identity) {
                1 -> {
                    it.identity = "DRIVER"
                }

                2 -> {
                    it.identity = "CARRIER"
                }

                3 -> {
                    it.identity = "FLEET"
                }
            }
            MMKVUtils.put("user_login_data", it)
        }

    }

    fun getUserIdentity(): Int {
        if (getUserPhone().isNotBlank()) {
            // A stored 0 is treated as unset, so lookup falls through to the login record, and a
            // missing record yields 0.
            val userIdentity = MMKVUtils.getInt("user_identity_${getUserPhone()}", 0)
            if (0 != userIdentity) {
                return userIdentity
            }
        }
        return getUserData()?.userIdentity ?: 0
    }

    fun getFleetRegisterTipsShowTime(): Long {
        return MMKVUtils.getLong("fleetRegisterTipsNextTime_${getUserPhone()}", 0)
    }

    fun setFleetRegisterTipsShowTime() {
        // Stores the current time. Reading it back gives 0 until this has been called for the
        // current phone.
        MMKVUtils.put("fleetRegisterTipsNextTime_${getUserPhone()}", System.currentTimeMillis())
    }

    fun getForgetPwdNextSendCodeTime(
        phoneNumber: String,
        expireAtTime: Long = -1L
    ): Int {
        // With the default of -1, a phone that has no stored expiry gets -1 minus the current
        // time, which is negative, so the result is 180.
        return getNextSendCodeTime(phoneNumber, "forget", expireAtTime)
    }

    fun getLoginNextSendCodeTime(
        phoneNumber: String,
        expireAtTime: Long = -1L
    ): Int {
        return getNextSendCodeTime(phoneNumber, "login", expireAtTime)
    }

    fun getReplacePhoneNextSendCodeTime(
        phoneNumber: String,
        expireAtTime: Long = -1L
    ): Int {
        return getNextSendCodeTime(phoneNumber, "replace", expireAtTime)
    }

    fun getReplacePwdNextSendCodeTime(
        phoneNumber: String,
        expireAtTime: Long = -1L
    ): Int {
        return getNextSendCodeTime(phoneNumber, "pwd", expireAtTime)
    }

    /**
     * 距离下次可发送验证码的剩余秒数，已过期时返回180
     */
    private fun getNextSendCodeTime(
        phoneNumber: String,
        action: String,
        expireAtTime: Long = 0L
    ): Int {
        // Worked example: an expiry stored 180000 ms ahead and read 30 s later leaves 150000 ms,
        // so the result is 150. The division truncates, so 999 ms left gives 0, not 180.
        val nextSendCodeTime =
            (PreferenceUtils.getValue("nextSendCodeTime_${action}_${phoneNumber}", expireAtTime) as Long
                    - System.currentTimeMillis())
        if (nextSendCodeTime <= 0) return 180
        return (nextSendCodeTime / 1000).toInt()
    }

    fun resetForgetPwdNextSendCodeTime(
        phoneNumber: String,
        expireAtTime: Long = System.currentTimeMillis() + 3 * 60 * 1000L
    ) {
        resetNextSendCodeTime(phoneNumber, "forget", expireAtTime)
    }

    fun resetLoginNextSendCodeTime(
        phoneNumber: String,
        expireAtTime: Long = System.currentTimeMillis() + 3 * 60 * 1000L
    ) {
        resetNextSendCodeTime(phoneNumber, "login", expireAtTime)
    }

    fun resetReplacePhoneNextSendCodeTime(
        phoneNumber: String,
        expireAtTime: Long = System.currentTimeMillis() + 3 * 60 * 1000L
    ) {
        resetNextSendCodeTime(phoneNumber, "replace", expireAtTime)
    }

    fun resetReplacePwdNextSendCodeTime(
        phoneNumber: String,
        expireAtTime: Long = System.currentTimeMillis() + 3 * 60 * 1000L
    ) {
        resetNextSendCodeTime(phoneNumber, "pwd", expireAtTime)
    }

    private fun resetNextSendCodeTime(
        phoneNumber: String,
        action: String,
        expireAtTime: Long = System.currentTimeMillis() + 3 * 60 * 1000L
    ) {
        // Passing 0 deletes the stored expiry instead of writing it.
        if (expireAtTime == 0L) {
            PreferenceUtils.remove("nextSendCodeTime_${action}_${phoneNumber}")
        } else {
            PreferenceUtils.put(
                "nextSendCodeTime_${action}_${phoneNumber}",
                expireAtTime
            )
        }
    }

    /**
     * Returns the first argument that is neither null nor blank, checked in order, and otherwise
     * defaultVal.
     */
    fun fetchCode(
        firstCode: String?,
        secondCode: String?,
        thirdCode: String?,
        defaultVal: String
    ): String {
        return when {
            !firstCode.isNullOrBlank() -> firstCode
            !secondCode.isNullOrBlank() -> secondCode
            !thirdCode.isNullOrBlank() -> thirdCode
            else -> defaultVal
        }
    }

    fun getUserData(): UserLoginData? {
        // While the record is held in memory, through moveUserLoginData2MemCache, storage is not
        // read and nothing is logged.
        var userData = tempUserLoginData
        if (null == userData) {
            userData = MMKVUtils.getParcelable("user_login_data", UserLoginData::class.java)
            LogcatUtils.logJson("userInfo", userData)
        }
        userData?.let {
            // Reading the record also seeds the "user_phone" key when it is empty, so even a plain
            // getter can write to storage.
            it.userPhone?.apply {
                if (getUserPhone().isEmpty()) {
                    setUserPhone(this)
                }
            }
        }
        return userData
    }

    fun logout() {
        // Clears the in-memory copy first so getUserData cannot keep returning it after the stored
        // keys are removed. The "user_phone" and per-phone keys are kept.
        tempUserLoginData = null
        MMKVUtils.run {
            remove("user_login_data")
            remove("currentPlatformData")
            remove("auth_driver_id")
        }
        // Goes through the locked setter, so both the preference and the cache are reset to a
        // first-launch state.
        firstEnter = true
    }

    fun getCurrentPlatformData(): PlatformData? {
        // Stored platform data is hidden while logged out, even if it is still on disk.
        if (!isLogin()) return null
        return MMKVUtils.getParcelable("currentPlatformData", PlatformData::class.java)
    }

    fun setCurrentPlatformData(platformData: PlatformData) {
        MMKVUtils.put("currentPlatformData", platformData)
        // Called after storing the new platform, with null as its argument.
        setHeaderPlatformData(null)
    }

    /**
     * When non-null, this copy takes precedence over the stored "user_login_data" in getUserData.
     */
    private var tempUserLoginData: UserLoginData? = null

    @Volatile
    var codeLocationMap = ConcurrentHashMap<String, CodeLocation>()

    @Volatile
    var gaeaOauthToken: OauthToken? = null

    fun moveUserLoginData2MemCache(): Boolean {
        try {
            // Must read through getUserData before removing the key, otherwise there would be
            // nothing to hold. Any exception is reported as false, and the in-memory copy may
            // already be set by then.
            tempUserLoginData = getUserData()
            MMKVUtils.remove("user_login_data")
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Reverses moveUserLoginData2MemCache. When nothing is held in memory, storage is left as it
     * is and the result is still true.
     */
    fun moveUserLoginData2MMKV(): Boolean {
        try {
            tempUserLoginData?.let {
                MMKVUtils.put("user_login_data", it)
            }
            tempUserLoginData = null
            return true
        } catch (e: Exception) {
            return false
        }
    }

    var userInBlackInfo: BlackInfoVO = BlackInfoVO()

    var changingPlatform = false

    var fetchMinePlatformsFlag = false

    // The same values under the property and getter forms that the callers use.
    val driverId: Long @JvmName("driverIdValue") get() = getDriverId()
    val authDriverId: Long @JvmName("authDriverIdValue") get() = getAuthDriverId()
    val driverNum: Int @JvmName("driverNumValue") get() = getDriverNum()
    val driverPhone: String? @JvmName("driverPhoneValue") get() = getDriverPhone()
    val userData: UserLoginData? @JvmName("userDataValue") get() = getUserData()
    val userIdentity: Int @JvmName("userIdentityValue") get() = getUserIdentity()
    var currentPlatformData: PlatformData? @JvmName("currentPlatformDataValue") get() = getCurrentPlatformData()
        /**
         * Assigning null throws a NullPointerException, because the value is forced to non-null.
         */
        @JvmName("currentPlatformDataTo") set(value) = setCurrentPlatformData(value!!)
    @JvmName("appVersionOf") fun getAppVersion() = appVersion
    @JvmName("appNameOf") fun getAppName() = appName
    @JvmName("firstEnterOf") fun getFirstEnter() = firstEnter
    @JvmName("packageNameOf") fun getPackageName() = packageName
    @JvmName("isDebugOf") fun isDebug() = isDebug
    @JvmName("userInBlackInfoOf") fun getUserInBlackInfo() = userInBlackInfo
    @JvmName("changingPlatformTo") fun setChangingPlatform(changing: Boolean) { changingPlatform = changing }
}
