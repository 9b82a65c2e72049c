/*
 * Contract for opening app screens, where implementations receive optional Bundle extras, Intent
 * flags, a caller activity with request code, or an ActivityResultLauncher for screens that return
 * a result.
 */
package com.zenvetra.driver.provider

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher

interface IAppRouter {
    //登录
    fun jumpLogin(extras: Bundle? = null, flags: Int? = FLAG_ACTIVITY_CLEAR_TOP)

    //选择平台
    fun jumpSelectPlatform(
        extras: Bundle? = null,
        flags: Int? = FLAG_ACTIVITY_CLEAR_TOP,
        activity:Activity? = null,
        requestCode:Int = -1
    )

    //设置
    fun jumpSetting()

    //修改密码
    fun jumpUpdatePassword(extras: Bundle? = null)

    //浏览器
    fun jumpWeb(extras: Bundle?=null, flags: Int?, activity:Activity?,requestCode:Int = -1)

    //实名认证
    fun jumpIdentity(launcher: ActivityResultLauncher<Intent>)

    //聊天界面
    fun jumpChat(extras: Bundle? = null)

    //主页面
    fun jumpMain(extras: Bundle? = null, flags: Int? = FLAG_ACTIVITY_CLEAR_TOP)

    //扫描
    fun jumpScan(extras: Bundle? = null)

    //pdf
    fun jumpPDF(extras: Bundle? = null)

    //更改手机号
    fun jumpReplacePhone(extras: Bundle? = null)

    //搜索页
    fun jumpSearch(extras: Bundle? = null,launch: ActivityResultLauncher<Intent>? = null)
}
