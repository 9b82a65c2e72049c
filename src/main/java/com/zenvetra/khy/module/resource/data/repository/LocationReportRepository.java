/*
 * Reports a position tied to an ID card number to the server. truckTrackRequest builds the request
 * fields, getBody from CommonRepository turns them into a request body, and the service's
 * suspending upload call sends it.
 */
package com.zenvetra.khy.module.resource.data.repository;

import com.zenvetra.driver.common.base.RqCommonModel;
import com.zenvetra.driver.common.response.ApiResponse;
import com.zenvetra.khy.module.resource.http.RetrofitApiKt;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 上报及时位置信息仓库
 */
public final class LocationReportRepository extends CommonRepository {

    private RqCommonModel truckTrackRequest(String idCard, String latitude, String longitude, int locationType) {
        RqCommonModel commonModel = new RqCommonModel();
        commonModel.withString("idCard", idCard);
        commonModel.withString("latitude", latitude);
        commonModel.withString("longitude", longitude);
        // The device clock in epoch milliseconds when the request is built, as text, not the time
        // the position was fixed.
        commonModel.withString("locateTime", String.valueOf(System.currentTimeMillis()));
        commonModel.withNumber("locationType", locationType);
        return commonModel;
    }


    /**
     * Follows the Kotlin suspend convention: the caller's continuation is passed on, and the
     * Object returned is either the response or the suspension marker.
     */
    public final @Nullable Object uploadAppTruckTrack(@NotNull String idCard, @NotNull String latitude, @NotNull String longitude, int locationType, @NotNull Continuation<? super ApiResponse<Object>> continuation) {
        RequestBody body = getBody(truckTrackRequest(idCard, latitude, longitude, locationType));
        return RetrofitApiKt.getApiService().uploadAppTruckTrack(body, continuation);
    }
}
