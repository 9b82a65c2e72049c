package com.zenvetra.driver.module.im.core.http;

import com.zenvetra.driver.module.im.core.CreateReqBody;
import com.zenvetra.driver.module.im.core.IMConfig;
import com.zenvetra.driver.module.im.core.IMResp;

import k2.a_2;
import k2.o_2;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

/**
 * Same create path as FistApi, returned as a Call so it can run synchronously outside a coroutine.
 */
public interface FistSessionApi {
    @o_2("fist-im/session/create")
    @NotNull
    Call<IMResp<IMConfig>> create(@a_2 @NotNull CreateReqBody body);

}
