package com.zenvetra.driver.common.model

/**
 * 界面跳转事件
 * @param url: 目标界面的路由标识
 * @param needLogin:  目标界面是否需要登录
 * @param needAuth: 目标界面是否需要用户账户认证
 * @param userRole: 目标界面需要的用户角色
 * @param backPage: 目标页面完成之后，返回哪个界面
 */
data class JumpPageAction(
    val url: String,
    val needLogin: Boolean = true,
    val needAuth: Boolean = true,
    val userRole: Int = 1,
    val backPage: String? = ""
)
