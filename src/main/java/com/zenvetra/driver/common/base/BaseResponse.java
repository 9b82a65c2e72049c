package com.zenvetra.driver.common.base;

/**
 * Server envelope seen by the request helpers (RequestExt, ResultStateKt, workers, services).
 * Written in Java so that Kotlin callers can use both call forms found in the code,
 * {@code isSuccess()} / {@code getResponseData()} and {@code isSuccess} / {@code responseData}.
 * Subclasses (ApiResponse, ApiServiceResponse, RefreshTokenData) override the four getters.
 *
 * @param <T> type of the payload
 */
public abstract class BaseResponse<T> {

    /**
     * Whether the server reported success (each envelope knows its own success code).
     */
    public abstract boolean isSuccess();

    /**
     * Payload of the response; may be null when the server sent none.
     */
    public abstract T getResponseData();

    /**
     * Business code sent by the server, e.g. "00000" or "RBAC000".
     */
    public abstract String getResponseCode();

    /**
     * Message sent by the server along with the code.
     */
    public abstract String getResponseMsg();
}
