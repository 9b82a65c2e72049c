/*
 * Holds one chat message entry, linked to its parent message, with an optional local image path
 * and raw JSON payloads.
 */
package com.zenvetra.driver.module.im.data

import org.json.JSONArray
import org.json.JSONObject

data class ChatMsgItem(
    val key: String,

    //父消息ID
    val parentId: Int,

    val localImgPath: String? = null,

    val jsonObject: JSONObject = JSONObject(),
    val jsonArray: JSONArray = JSONArray()
)
