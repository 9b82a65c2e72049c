package com.zenvetra.driver.common.base

/**
 * Marker for the data/DTO classes of the app. It adds no members and no Serializable: some
 * implementers are Parcelable, and a second bundle type would make putExtra ambiguous.
 */
interface BaseData
