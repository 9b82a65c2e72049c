/*
 * Throwable with a text held only in msg; Throwable's own message stays null.
 */
package com.zenvetra.khy.module.resource.exception

class ResponseDataNullException(val msg: String = "The data is null ") : Throwable()
