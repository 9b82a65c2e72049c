package com.zenvetra.driver.module.im.db.entity

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/**
 * @description 消息列表
 * @param serialNumber 聊天信息序列号
 * @param questionId 聊天问题id
 * @param chatMsgType (paramName=P2P:单聊)
 * @param sendImgPath (paramName=本地图片路径)
 * @param messageId (paramName=消息条目的id)
 * @param type (paramName=2:文字)
 * @param senderContactId 发送聊天id
 * @param receiverContactId 接收聊天id
 * @param senderName 发送名称
 * @param content 消息内容
 * @param status (paramName=该消息状态 0:发送失败 1:已送达 2:发送中）
 * @param uploadProgress (paramName=上传进度 0-100，-1上传失败)
 * @param showRating (paramName=是否显示评价,0:否  1:是)
 * @param sendMsgResult (paramName=消息发送结果标识： 1-发送success  2-发送失败，不拦截  3-发送失败，拦截  4-提交网络错误)
 *
 */
@Keep
@Entity(tableName = "chatMsgTable")
@Parcelize
data class ChatMsgDTO(

        @PrimaryKey
        @ColumnInfo(name = "serialNumber")
        var serialNumber: String = "",

        @ColumnInfo(name = "questionId")
        var questionId: Long = -1L,

        @ColumnInfo(name = "messageId")
        var messageId: Long = -1L,

        @ColumnInfo(name = "chatMsgType")
        var chatMsgType: String = "P2P",

        @ColumnInfo(name = "sendImgPath")
        var sendImgPath: String? = null,

        @ColumnInfo(name = "messageType")
        var messageType: Int = 2,

        @ColumnInfo(name = "senderContactId")
        var senderContactId: Long = -1,

        @ColumnInfo(name = "senderName")
        var senderName: String = "",

        @ColumnInfo(name = "receiverContactId")
        var receiverContactId: Long? = -1,

        @ColumnInfo(name = "type")
        var type: Int = 2,

        @ColumnInfo(name = "content")
        var content: String = "",

        @ColumnInfo(name = "status")
        var status: Int = 2,

        @ColumnInfo(name = "readTime")
        var readTime: Long? = null,

        @ColumnInfo(name = "tempFlag")
        var tempFlag: Int = 1,

        @ColumnInfo(name = "uploadProgress")
        var uploadProgress: Int = 0,

        @ColumnInfo(name = "sendMsgResult")
        var sendMsgResult: Int = 1,

        @ColumnInfo(name = "sendErrorCode")
        var sendErrorCode: String = "",

        @ColumnInfo(name = "showRating")
        var showRating: Int = 0,
        @ColumnInfo(name = "mediaStatus")
        var mediaStatus: Int = 0

) : Parcelable
