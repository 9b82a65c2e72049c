package com.zenvetra.driver.common.model

/**
 * Payload of responses whose data carries nothing the app reads.
 */
class EmptyData
