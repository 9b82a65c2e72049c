/*
 * Flattens a province, city and district region tree into lookup maps: one from every region id to
 * its name, downward maps from province to its city ids and from city to its district ids, and
 * upward maps from district to city and from city to province. The six sender and receiver code
 * fields hold the chosen region on each side and start empty.
 */
package com.zenvetra.driver.module.home.presenter

import com.zenvetra.driver.common.base.BasePresenter
import com.zenvetra.khy.module.resource.response.RegionData

class CommoditySupplyPresenter : BasePresenter(){

    //包括省市区 code = name
    val codeNameMap = HashMap<String, String>()
    val provinceCityMap = HashMap<String,HashSet<String>>()
    val cityDistrictMap = HashMap<String, HashSet<String>>()
    val districtToCityMap = HashMap<String, String>()
    val cityToProvinceMap = HashMap<String, String>()
    var senderProvinceCode = ""
    var senderCityCode = ""
    var senderDistrictCode = ""
    var receiverProvinceCode = ""
    var receiverCityCode = ""
    var receiverDistrictCode = ""

    init {
        // Seeding "0" lets the nationwide code resolve to a name even before initNameCodeMap runs.
        codeNameMap["0"] = "全国"
    }

    fun initNameCodeMap(list: List<RegionData>) {
        for (province in list) {
            codeNameMap[province.id] = province.name
            val cityCodes = HashSet<String>()
            for (city in province.children) {
                codeNameMap[city.id] = city.name
                cityCodes.add(city.id)
                val districtCodes = HashSet<String>()
                for (district in city.children) {
                    codeNameMap[district.id] = district.name
                    districtCodes.add(district.id)
                    districtToCityMap[district.id] = city.id
                }
                // A city with no districts still gets an empty set, and an id seen again
                // overwrites its earlier entries.
                cityDistrictMap[city.id] = districtCodes
                cityToProvinceMap[city.id]= province.id
            }
            provinceCityMap[province.id] = cityCodes

        }
    }
}
