package com.zenvetra.khy.module.resource.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 登录用户信息: the OAuth token fields the login and refresh calls return, plus the user record
 * the app fills from getDriverBaseInfo (AppUtils.refreshDriverInfo). Kept in MMKV under
 * "user_login_data". Every field has a default, so `UserLoginData()` gives an empty record.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class UserLoginData(
    // token, from account-cyy/oauth/token, account-cyy/login/register and the refresh call
    var access_token: String = "",
    var token_type: String? = null,
    var refresh_token: String = "",
    /** seconds */
    var expires_in: Long = 0,
    var scope: String? = null,
    /** local time (ms) the token was stored, set by AppUtils.refreshTokenInfo */
    var time_stamp: Long = 0,
    var userPhone: String? = null,

    // user record, from getDriverBaseInfo
    var userName: String? = null,
    var userId: Long? = null,
    var idCard: String? = null,
    /** real-name status: 1 or 99 verified */
    var authStatus: Int? = null,
    var driverId: Long? = null,
    var driverAuth: Boolean = false,
    var driverAuthStatus: Int? = null,
    var carrierId: Long? = null,
    var driverCarNum: Int? = null,
    var fleetNum: Int? = null,
    var driverBankCardNum: Int? = null,
    var fleetName: String? = null,
    var platformAuditPostpositionState: Int? = null,
    var driverContractUnSignSize: Int = 0,
    var driverContractNormalSize: Int = 0,
    var fleetOwnerId: Long? = null,
    var creditCode: String? = null,
    var fleetOwnerContractUnSignedSize: Int = 0,
    var fleetOwnerContractNormalSize: Int = 0,

    // identity chosen by the user: 1 driver, 2 carrier, 3 fleet
    var userIdentity: Int = 0,
    var identity: String? = null
) : Parcelable
