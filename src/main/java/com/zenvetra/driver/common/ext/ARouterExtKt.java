/*
 * Holds one private log tag string, "ARouter", and no methods.
 */
package com.zenvetra.driver.common.ext;

import org.jetbrains.annotations.NotNull;

/**
 * ARouter 相关扩展
 */
public final class ARouterExtKt {

    @NotNull
    private static final String tag = "ARouter";
}
