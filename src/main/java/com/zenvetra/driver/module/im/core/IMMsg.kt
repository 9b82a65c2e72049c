/*
 * Typed message with a type tag, optional body and serial number.
 */
package com.zenvetra.driver.module.im.core

data class IMMsg<T>(val type: String, val body: T? = null, val serialNumber: String? = "")
