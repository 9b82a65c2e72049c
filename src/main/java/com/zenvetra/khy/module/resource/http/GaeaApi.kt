package com.zenvetra.khy.module.resource.http

import com.zenvetra.khy.module.resource.model.DistrictCodeRequest
import com.zenvetra.khy.module.resource.response.CodeLocation
import com.zenvetra.khy.module.resource.response.OauthToken
import com.zenvetra.khy.module.resource.response.api.ApiServiceResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Gaea gateway (base url in RetrofitApiKt): an open-api token, and the district lookup that turns
 * an administrative code into coordinates. Its envelope is ApiServiceResponse.
 */
interface GaeaApi {

    /**
     * Client token for the open api, e.g. getToken("open_api", "all").
     */
    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun getToken(
        @Field("client_id") clientId: String,
        @Field("scope") scope: String
    ): ApiServiceResponse<OauthToken>

    /**
     * District by code; [authorization] is "Bearer <token from getToken>".
     */
    @POST("open-api/district/getDistrictByCode")
    suspend fun getDistrictByCode(
        @Header("Authorization") authorization: String,
        @Body request: DistrictCodeRequest
    ): ApiServiceResponse<CodeLocation>
}
