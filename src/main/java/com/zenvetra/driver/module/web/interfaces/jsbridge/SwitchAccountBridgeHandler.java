/*
 * On the page's account-switch call, logs the data and calls LoginManager.loginExit; the data has
 * no other effect.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge;

import com.zenvetra.driver.common.utils.LogcatUtils;
import com.zenvetra.khy.module.resource.utils.LoginManager;

import org.jetbrains.annotations.Nullable;

/**
 * @desc: 切换账号
 *
 * */
public final class SwitchAccountBridgeHandler extends NonBackBridgeHandler {


    @Override
    public void handlerData(@Nullable String data) {
        LogcatUtils.INSTANCE.d(getTag(),"switchAccount::"+data);
        LoginManager.INSTANCE.loginExit();
    }
}
