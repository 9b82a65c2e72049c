/*
 * Reports the outcome of a shipping info call; a failure may carry a null code and message.
 */
package com.zenvetra.khy.module.resource.callback;

import org.jetbrains.annotations.Nullable;

public interface ShippingInfoListener {
    void onSuccess();

    void onFailure(@Nullable String code, @Nullable String message);
}
