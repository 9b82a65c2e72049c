/*
 * Converts between JSON and objects through a single shared Gson instance built with HTML escaping
 * disabled, so characters such as < > & stay literal in the output. Lists and arrays are built by
 * parsing a JSON array and deserializing each element with the given class.
 */
package com.zenvetra.driver.common.utils

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

object GsonUtils {
    private val gson = GsonBuilder()
        .disableHtmlEscaping()
        .create()

    /**
     * gson String to bean
     */
    fun <T> gsonToBean(json: String?, clazz: Class<T>): T? {
        return if (gson != null) gson.fromJson(json, clazz) else null
    }

    /**
     * gson object to String
     */
    fun gsonString(bean: Any?): String {
        return if (gson != null) gson.toJson(bean) else ""
    }

    /**
     * gson to bean collection
     */
    fun <T> gsonToList(json: String?, clazz: Class<T>): List<T> {
        val list: MutableList<T> = ArrayList()
        // Null or blank input gives an empty list instead of a parse error.
        if (json.isNullOrBlank()) {
            return list
        }
        // Malformed JSON makes parseString throw, and JSON that is not an array makes asJsonArray
        // throw.
        val array = JsonParser.parseString(json).asJsonArray
        if (array != null) {
            for (elem in array) {
                // Each element is deserialized with clazz, so the element type is not lost to
                // erasure.
                list.add(gson.fromJson(elem, clazz))
            }
        }
        return list
    }


    /**
     * gson to map
     */
    fun <T> gsonToMaps(json: String?): Map<String, T>? {
        // T is erased here, so Gson reads map values as its default types, such as Double for
        // numbers and LinkedTreeMap for objects.
        return if (gson != null) gson.fromJson(
            json,
            object : TypeToken<Map<String, T>>() {}.type
        ) else null
    }

    /**
     * gson String to bean array
     * 避免泛型擦除，使用内联函数，并且方法为内联方法
     */
    inline fun <reified T> gsonToArray(json: String?, clazz: Class<T>): Array<T> {
        return gsonToList(json, clazz).toTypedArray()
    }
}
