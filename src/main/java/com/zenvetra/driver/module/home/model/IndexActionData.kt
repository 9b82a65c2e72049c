/*
 * Main and sub index pair, each defaulting to zero.
 */
package com.zenvetra.driver.module.home.model

data class IndexActionData(val index: Int = 0, val subIndex: Int = 0)
