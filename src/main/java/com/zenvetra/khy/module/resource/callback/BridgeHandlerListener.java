/*
 * Callback that receives a JSBridgeData with a String payload, annotated as non-null.
 */
package com.zenvetra.khy.module.resource.callback;

import com.zenvetra.khy.module.resource.model.JSBridgeData;

import org.jetbrains.annotations.NotNull;

public interface BridgeHandlerListener {
    void callback(@NotNull JSBridgeData<String> param);
}
