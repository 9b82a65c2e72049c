/*
 * Keeps the page's callback for later replies: handler stores the CallBackFunction in mFunction,
 * which getMFunction and setMFunction read and replace, while handlerData is left empty for
 * subclasses to fill.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge;

import android.content.Context;

import com.smallbuer.jsbridge.core.CallBackFunction;

import org.jetbrains.annotations.Nullable;

public abstract  class BaseBridgeHandler extends NonBackBridgeHandler {


    @Nullable
    private CallBackFunction mFunction;

    @Nullable
    public final CallBackFunction getMFunction() {
        return mFunction;
    }


    @Override
    public void handler(@Nullable Context context, @Nullable String data, @Nullable CallBackFunction function){
        // Overrides that do not call super leave this field as it was.
        mFunction = function;
    }


    public final void setMFunction(@Nullable CallBackFunction mFunction) {
        this.mFunction = mFunction;
    }

    @Override
    public void handlerData(@Nullable String data) {
    }
}
