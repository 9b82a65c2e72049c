/*
 * Answers the page's token request at once: the current login data from AppUtils goes through
 * jsonString to the callback, or, when there is none, a failure JSON with the ERROR code and the
 * non_user_info text is sent instead.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge;

import android.content.Context;

import com.smallbuer.jsbridge.core.CallBackFunction;
import com.zenvetra.driver.common.utils.LogcatUtils;
import com.zenvetra.khy.module.resource.R;
import com.zenvetra.khy.module.resource.model.UserLoginData;
import com.zenvetra.khy.module.resource.utils.AppUtils;

import org.jetbrains.annotations.Nullable;

/**
 * @desc 请求token
 * */
public final class RequestTokenBridgeHandler extends BaseBridgeHandler {


    @Override
    public void handler(@Nullable Context context, @Nullable String data, @Nullable CallBackFunction function) {
        LogcatUtils.INSTANCE.d(getTag(),"requestToken::"+data);
        UserLoginData userLoginData = AppUtils.INSTANCE.getUserData();
        if(userLoginData != null){
            // A null callback means no reply is sent in either branch.
            if(function != null) {
                function.onCallBack(jsonString(userLoginData));
            }
        }else{
            if(function != null) {
                function.onCallBack(jsonFailString(getERROR(),getString(R.string.non_user_info)));
            }
        }
    }
}
