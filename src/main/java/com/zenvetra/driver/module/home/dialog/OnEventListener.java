/*
 * Callback contract with one method delivering an integer result code and a non-null message.
 */
package com.zenvetra.driver.module.home.dialog;

import org.jetbrains.annotations.NotNull;

public interface OnEventListener {

    // 结果回调
    void onResult(int resultCode,@NotNull String msg);

}
