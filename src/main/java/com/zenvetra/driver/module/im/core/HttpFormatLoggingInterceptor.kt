/*
 * Wraps okhttp's logging interceptor and rewrites each logged line before it reaches [logger]. A
 * line that parses as a JSON object or array is re-indented with two spaces.
 */
package com.zenvetra.driver.module.im.core

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONObject

/**
 * okhttp's HttpLoggingInterceptor with JSON bodies pretty-printed; [level] picks what is logged.
 */
class HttpFormatLoggingInterceptor(
    private val logger: HttpLoggingInterceptor.Logger = HttpLoggingInterceptor.Logger.DEFAULT
) : Interceptor {

    enum class Level { NONE, BASIC, HEADERS, BODY }

    private val delegate = HttpLoggingInterceptor { message -> logger.log(format(message)) }

    fun level(level: Level) {
        // The level is converted by name, so each constant here needs an okhttp level with the
        // same name, or valueOf throws.
        delegate.level = HttpLoggingInterceptor.Level.valueOf(level.name)
    }

    override fun intercept(chain: Interceptor.Chain): Response = delegate.intercept(chain)

    private fun format(message: String): String {
        val text = message.trim()
        return try {
            when {
                text.startsWith("{") -> JSONObject(text).toString(2)
                text.startsWith("[") -> JSONArray(text).toString(2)
                else -> message
            }
        } catch (e: Exception) {
            // Text that starts like JSON but fails to parse, such as a truncated body, is logged
            // unchanged.
            message
        }
    }
}
