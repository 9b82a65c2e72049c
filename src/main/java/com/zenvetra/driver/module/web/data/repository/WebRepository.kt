/*
 * Wraps two API calls. getQRCodeDetail packs id, tenantId and type into an RqCommonModel, turns it
 * into a request body with getBody and returns the service's response. uploadFile sends the file
 * at filePath as a multipart part, wrapped in UploadFileRequestBody together with the listener.
 */
package com.zenvetra.driver.module.web.data.repository

import com.zenvetra.driver.common.base.RqCommonModel
import com.zenvetra.driver.common.response.ApiResponse
import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import com.zenvetra.khy.module.resource.http.UploadFileRequestBody
import com.zenvetra.khy.module.resource.http.UploadListener
import com.zenvetra.khy.module.resource.http.getApiService
import com.zenvetra.khy.module.resource.response.UploadFileData
import com.zenvetra.khy.module.resource.response.center.QRCodeDetailVO
import java.io.File
import okhttp3.MultipartBody

class WebRepository : CommonRepository() {
    suspend fun getQRCodeDetail(id: String, tenantId: String, type: String): ApiResponse<QRCodeDetailVO?> {
        val model = RqCommonModel()
        model.withString("id", id)
        model.withString("tenantId", tenantId)
        model.withString("type", type)
        return getApiService().getQRCodeDetail(getBody(model))
    }

    suspend fun uploadFile(filePath: String, listener: UploadListener): ApiResponse<UploadFileData?> {
        val file = File(filePath)
        val requestBody = UploadFileRequestBody(file, listener)

        // Sent as the form-data field "file", with the file's own name as the filename.
        val body = MultipartBody.Part.createFormData(
            "file",
            file.name,
            requestBody
        )

        // A new, empty UploadFileData is passed to getNotNullData as the default for the response
        // data.
        return getNotNullData(getApiService().uploadFile(body), UploadFileData())
    }
}
