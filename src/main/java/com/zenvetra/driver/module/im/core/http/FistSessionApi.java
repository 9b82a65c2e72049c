/*
 * Synchronous form of session creation: it posts to the same path as FistApi.create but returns a
 * Retrofit Call that the caller must execute or enqueue.
 */
package com.zenvetra.driver.module.im.core.http;

import com.zenvetra.driver.module.im.core.CreateReqBody;
import com.zenvetra.driver.module.im.core.IMConfig;
import com.zenvetra.driver.module.im.core.IMResp;

import retrofit2.http.Body;
import retrofit2.http.POST;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

public interface FistSessionApi {
    @POST("fist-im/session/create")
    @NotNull
    Call<IMResp<IMConfig>> create(@Body @NotNull CreateReqBody body);

}
