/*
 * Passes the page's string to KhyAppProvider.showUserQRCode and replies through the callback with
 * a success JSON, or with a failure JSON when the string is null or blank.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge;

import android.content.Context;

import com.smallbuer.jsbridge.core.CallBackFunction;
import com.zenvetra.driver.common.utils.LogcatUtils;
import com.zenvetra.driver.module.web.R;
import com.zenvetra.driver.provider.KhyAppProvider;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class ShowUserQRCodeBridgeHandler extends BaseBridgeHandler {




    @Override
    public void handler(@Nullable Context context, @Nullable String data, @Nullable CallBackFunction function) {
        LogcatUtils.INSTANCE.d(getTag(),"ShowUserQRCode::"+data);
        // isBlank also covers whitespace-only input, so "  " takes the failure branch and the
        // provider is not called.
        if(data == null || StringsKt.isBlank(data)){
            if(function != null) {
                function.onCallBack(jsonFailString(getERROR(), getString(R.string.json_empty)));
            }
        }else{
            KhyAppProvider.INSTANCE.showUserQRCode(data);
            if(function != null) {
                function.onCallBack(jsonString(getSUCCESS()));
            }
        }
    }
}
