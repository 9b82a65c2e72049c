package com.zenvetra.khy.module.resource.exception

/**
 * Thrown (and mapped by ExceptionHandle) when a request is made while no network is available.
 */
class NetworkNotAvailableException(val msg: String = "network not available") : Exception(msg)
