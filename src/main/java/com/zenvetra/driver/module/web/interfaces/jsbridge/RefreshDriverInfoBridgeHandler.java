/*
 * Reacts to the page's refresh call by posting an event through LiveEventManager with the
 * arguments 0 and 1500L; the data string is only logged.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge;

import com.zenvetra.driver.common.utils.LogcatUtils;
import com.zenvetra.khy.module.resource.utils.LiveEventManager;

import org.jetbrains.annotations.Nullable;

/**
 * @desc 刷新司机认证信息
 *
 * */
public final class RefreshDriverInfoBridgeHandler extends NonBackBridgeHandler {


    @Override
    public void handlerData(@Nullable String data) {
        LogcatUtils.INSTANCE.d(getTag(),"refreshDriverInfo::"+data);
        //通知刷新UI
        LiveEventManager.INSTANCE.postDelay(0, 1500L);
    }
}
