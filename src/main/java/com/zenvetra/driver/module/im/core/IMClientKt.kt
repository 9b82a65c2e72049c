/*
 * Package-level tag and logging helpers whose bodies only join strings or do nothing.
 */
@file:JvmName("IMClientKt")

package com.zenvetra.driver.module.im.core

val IM_TAG: String = "MqttClient"

fun log(arg: String) {}

fun error(arg: String) {}

fun log(vararg args: String) {
    args.joinToString(",")
}

fun error(vararg args: String) {
    args.joinToString(",")
}
