/*
 * One region node whose children list nests sub-regions, forming a tree.
 */
package com.zenvetra.khy.module.resource.response

data class RegionData (
    val parentId: String, // 上级地域ID
    val name: String, // 名称
    val id: String ,
    val districtCode: String, // 地域编码
    var children: List<RegionData>,
)
