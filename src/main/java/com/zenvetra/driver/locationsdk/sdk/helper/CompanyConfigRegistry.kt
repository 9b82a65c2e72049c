package com.zenvetra.driver.locationsdk.sdk.helper

import com.zenvetra.driver.locationsdk.sdk.entity.CompanyConfig
import java.util.Collections

/**
 * 各企业的定位 SDK 配置（auth 时登记）与 auth 的下次可调用时间
 */
object CompanyConfigRegistry {

    /**
     * companyId -> 配置
     */
    @JvmField
    val companyConfigs: MutableMap<String, CompanyConfig> = Collections.synchronizedMap(HashMap())

    /**
     * 同一个 map
     */
    val configs: MutableMap<String, CompanyConfig>
        get() = companyConfigs

    /**
     * companyId -> 下次允许 auth 的时间戳 (ms)
     */
    val nextTimestampMap: MutableMap<String, Long> = Collections.synchronizedMap(HashMap())
}
