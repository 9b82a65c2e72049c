package com.zenvetra.driver.module.scan.data.repository

import com.zenvetra.khy.module.resource.data.repository.UrlResolverRepository

/**
 * Repository of the scan screen. The requests a scanned link leads to (QR code detail, shipping
 * bill detail, transfer bill, platform change) are all in UrlResolverRepository and CommonRepository.
 */
class ScanRepository : UrlResolverRepository()
