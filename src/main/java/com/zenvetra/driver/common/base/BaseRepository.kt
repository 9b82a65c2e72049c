/*
 * Shared helpers for repositories that build OkHttp request bodies and multipart file parts, and
 * that fill in missing response data. String and model bodies default to the UTF-8
 * application/json type held in defaultType. Files are sent as multipart/form-data under the form
 * field name file.
 */
package com.zenvetra.driver.common.base

import com.zenvetra.driver.common.response.ApiResponse
import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Repository层基类，主要用于抽离一些公共方法。
 * */
abstract class BaseRepository {

    private val defaultContent = "application/json; charset=utf-8"
    private val fileContent = "multipart/form-data"
    /**
     * Declared after defaultContent because property initializers run in order, and moving it
     * above would read defaultContent before it is set.
     */
    private val defaultType = getDefaultMediaType()

    private fun getDefaultMediaType(): MediaType? {
        return getMediaType(defaultContent)
    }

    private fun getMediaType(content: String): MediaType? {
        return content.toMediaTypeOrNull()
    }

    private fun getFileBody(file: File): RequestBody {
        return file.asRequestBody(getMediaType(fileContent))
    }

    private fun getFileBody(path: String): RequestBody {
        return getFileBody(File(path))
    }

    /**
     * The part's filename is the last path segment, so /sdcard/a/b.jpg gives b.jpg.
     */
    fun getFilePart(path: String): MultipartBody.Part {
        val file = File(path)
        return MultipartBody.Part.createFormData(
            "file",
            file.name,
            getFileBody(file)
        )
    }


    /**
     * Starts a request model with the two paging keys, so getPagerModel(1, 20) sets pageNum to 1
     * and pageSize to 20.
     */
    protected fun getPagerModel(pageNum: Int, pageSize: Int): RqCommonModel {
        val model = RqCommonModel()
        model.withNumber("pageNum", pageNum)
        model.withNumber("pageSize", pageSize)
        return model
    }

    fun <T> getNotNullData(info: ApiResponse<T>, clazz: Class<T>): ApiResponse<T> {
        return if (info.data == null) {
            // Replaces null data with a fresh instance made by reflection, which needs an
            // accessible no-argument constructor; the code and message are kept.
            ApiResponse(info.code, info.message, clazz.newInstance())
        } else {
            info
        }
    }

    fun <T> getNotNullData(info: ApiResponse<T>, t: T): ApiResponse<T> {
        return if (info.data == null) {
            ApiResponse(info.code, info.message, t)
        } else {
            info
        }
    }

    /**
     *  get body by [content]
     * */
    fun getBody(content: String): RequestBody {
        return getBody(content, defaultType)
    }

    fun getBody(content: String, type: MediaType?): RequestBody {
        return content.toRequestBody(type)
    }

    /**
     *  get body by [model]
     * */
    fun getBody(model: RqCommonModel): RequestBody {
        return getBody(model, defaultType)
    }

    fun getBody(model: RqCommonModel, type: MediaType?): RequestBody {
        return getBody(model.toString(), type)
    }


    fun getString(id: Int): String {
        return BaseApplication.sApp.getString(id)
    }
}
