package com.zenvetra.driver.common.base

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/**
 * JSON request body built key by key by the repositories. Every `with*` call returns this model,
 * so calls chain. A null value is written as JSON null; [toString] gives the JSON text that
 * BaseRepository.getBody turns into the request body.
 */
class RqCommonModel {

    private val jsonObject = JsonObject()

    fun withString(key: String, value: String?): RqCommonModel {
        jsonObject.addProperty(key, value)
        return this
    }

    fun withNumber(key: String, value: Number?): RqCommonModel {
        jsonObject.addProperty(key, value)
        return this
    }

    fun withBoolean(key: String, value: Boolean?): RqCommonModel {
        jsonObject.addProperty(key, value)
        return this
    }

    fun withJsonElement(key: String, value: JsonElement?): RqCommonModel {
        jsonObject.add(key, value ?: JsonNull.INSTANCE)
        return this
    }

    override fun toString(): String {
        return jsonObject.toString()
    }
}
