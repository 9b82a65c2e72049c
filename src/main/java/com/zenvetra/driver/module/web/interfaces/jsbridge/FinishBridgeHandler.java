/*
 * Closes the given Activity when the page asks, first handing back a refresh flag read from the
 * page's JSON.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge;

import android.app.Activity;
import android.content.Intent;

import com.zenvetra.driver.common.base.BaseApplication;
import com.zenvetra.driver.common.utils.LogcatUtils;
import com.zenvetra.driver.provider.AppRouterBundle;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * @desc 关闭当前webview页面
 * true：刷新页面列表
 *
 * */
public final class FinishBridgeHandler extends NonBackBridgeHandler {

    @Nullable
    private final Activity activity;

    public FinishBridgeHandler(@Nullable Activity activity) {
        this.activity = activity;
    }

    @Nullable
    public final Activity getActivity() {
        return activity;
    }


    @Override
    public void handlerData(@Nullable String data) {
        LogcatUtils.INSTANCE.d(getTag(),"finish::"+data);
        if(data != null) {
            try {
                // optBoolean gives false for a missing key, so {"refresh":true} yields true and {}
                // yields false.
                boolean refresh = new JSONObject(data).optBoolean("refresh");
                Intent intent = new Intent();
                intent.putExtra(AppRouterBundle.KEY_REFRESH,refresh);
                Activity activity = getActivity();
                if(activity != null){
                    // setResult has to come before finish for the caller to receive it; with null
                    // data or bad JSON no result is set, but the page still closes.
                    activity.setResult(Activity.RESULT_OK,intent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Runs on every path, clearing the shared scan result before closing.
        BaseApplication.Companion.getSApp().setQrScanResultStr("");
        if(getActivity() != null){
            getActivity().finish();
        }

    }
}
