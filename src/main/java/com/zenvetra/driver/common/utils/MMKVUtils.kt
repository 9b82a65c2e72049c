/*
 * Wraps the default MMKV store as a typed key-value API. Getters return the stored value or the
 * caller's default, put routes a value to the matching encode overload by its runtime type, and
 * remove and clearAll delete entries. Every call shares the one instance fetched when this object
 * is first touched, so MMKV has to be initialised before then.
 */
package com.zenvetra.driver.common.utils

import android.os.Parcelable

import com.tencent.mmkv.MMKV

object MMKVUtils {

    /**
     * Resolved once at object initialisation and reused by every method here.
     */
    private val mmkv: MMKV = MMKV.defaultMMKV()

    /**
     * 清除所有key
     */
    fun clearAll() {
        mmkv.clearMemoryCache()
        mmkv.clearAll()
    }

    /**
     * 根据key获取bool 不存在返回默认值
     */
    fun getBool(key: String, defaultValue: Boolean = false) = mmkv.decodeBool(key, defaultValue)

    /**
     * 根据key获取double 不存在返回默认值
     */
    fun getDouble(key: String, defaultValue: Double = 0.0) = mmkv.decodeDouble(key, defaultValue)

    /**
     * 根据key获取float 不存在返回默认值
     */
    fun getFloat(key: String, defaultValue: Float = 0f) = mmkv.decodeFloat(key, defaultValue)

    /**
     * 根据key获取int 不存在返回默认值
     */
    fun getInt(key: String, defaultValue: Int = 0) = mmkv.decodeInt(key, defaultValue)

    /**
     * 根据key获取long 不存在返回默认值
     */
    fun getLong(key: String, defaultValue: Long = 0L) = mmkv.decodeLong(key, defaultValue)

    /**
     * 根据key获取对应的value,泛型需要继承parcelable不存在返回null
     */
    fun <T : Parcelable> getParcelable(key: String, clazz: Class<T>): T? {
        // The containsKey check turns a missing key into null before any decoding is attempted.
        return if (mmkv.containsKey(key)) mmkv.decodeParcelable(key, clazz) else null
    }

    /**
     * 根据key获取string串,不存在返回默认值
     */
    fun getString(key: String, default: String = ""): String {
        return mmkv.decodeString(key, default)
    }

    /**
     * 根据key保存key-value
     */
    fun put(key: String, value: Any): Boolean {
        // Each branch is smart-cast, so it reaches the typed encode overload. Any other type, such
        // as a List, stores nothing and returns false.
        return when (value) {
            is Int -> {
                mmkv.encode(key, value)
            }
            is Long -> {
                mmkv.encode(key, value)
            }
            is Double -> {
                mmkv.encode(key, value)
            }
            is Float -> {
                mmkv.encode(key, value)
            }
            is Boolean -> {
                mmkv.encode(key, value)
            }
            is String -> {
                mmkv.encode(key, value)
            }
            is ByteArray -> {
                mmkv.encode(key, value)
            }
            is Parcelable -> {
                mmkv.encode(key, value)
            }
            else -> false
        }
    }

    /**
     * 根据key删除对应的key-value
     */
    fun remove(key: String) {
        mmkv.removeValueForKey(key)
    }

}
