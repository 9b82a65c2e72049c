/*
 * Holds one region record that pairs a traffic-coded district with a map adcode district, each
 * with its parent and top-level code and name, plus the map district's latitude and longitude.
 */
package com.zenvetra.khy.module.resource.response

/**
 * Every field is nullable and defaults to null, so an instance can be built with no arguments and
 * filled in later through the var properties. Latitude and longitude are kept as strings and must
 * be parsed before any numeric use.
 */
data class CodeLocation(var id: String? = null,
                        //地区代码
                        var traffic_code: String? = null,
                        //地区名
                        var traffic_name: String? = null,
                        //父级地区代码
                        var traffic_parent_code: String? = null,
                        //父级地区名
                        var traffic_parent_name: String? = null,
                        //顶级地区代码
                        var traffic_top_code: String? = null,
                        //顶级地区名
                        var traffic_top_name: String? = null,
                        //地址编码
                        var amap_adcode: String? = null,
                        //名字
                        var amap_name: String? = null,
                        //纬度
                        var amap_district_lat: String? = null,
                        //经度
                        var amap_district_lng: String? = null,
                        //父级地址编码
                        var amap_parent_adcode: String? = null,
                        //父级名称
                        var amap_parent_name: String? = null,
                        //顶级地址编码
                        var amap_top_adcode: String? = null,
                        //顶级名称
                        var amap_top_name: String? = null
)
