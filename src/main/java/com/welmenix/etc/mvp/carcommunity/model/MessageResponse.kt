/*
 * Holds the parsed reply to a message query: a DataBean payload with an unread count, a server
 * time string and a list of MessageBean entries. Numeric fields arrive as strings, and the Int
 * getters parse them, returning -1 when a value is null or blank.
 */
package com.welmenix.etc.mvp.carcommunity.model

import com.welmenix.etc.base.mvp.model.BaseResponse
import com.welmenix.etc.base.mvp.model.SerializableMarker
import com.google.gson.annotations.SerializedName

class MessageResponse : BaseResponse() {
    private var data: DataBean? = null

    fun getData(): DataBean? {
        return data
    }

    fun setData(data: DataBean) {
        this.data = data
    }

    inner class DataBean : SerializableMarker() {
        /**
         * Kept private so callers read it only as a number through getCount.
         */
        private var count: String? = null
        var sysdate: String? = null
        var unreadlist: List<MessageBean>? = null

        /**
         * Returns -1 for null, "" or "   ", and otherwise the parsed value, so "5" gives 5.
         */
        fun getCount(): Int {
            if (count != null && count!!.trim().isNotEmpty()) {
                return count!!.toInt()
            }
            return -1
        }

        inner class MessageBean : SerializableMarker() {
            var callUserName: String? = null
            var postid: String? = null
            var totalPage: String? = null
            var totalCount: String? = null
            var pageSize: String? = null
            private var messageType: String? = null
            private var postType: String? = null
            var orderDirection: String? = null
            var pageNum: String? = null

            var greatid: String? = null
            var postcontent: String? = null
            var commentid1: String? = null
            var uid: String? = null
            var nickname: String? = null
            var photo: String? = null
            /**
             * Maps the JSON key "isadmin" onto this property.
             */
            @SerializedName("isadmin")
            var isAdmin: String? = null
            var delpeople: String? = null
            var commentid: String? = null
            var commenttime: String? = null
            var commentcontent: String? = null
            var thumbnail1: String? = null
            var video1: String? = null

            /**
             * Same rule as getCount: "3" gives 3, and null or blank text gives -1.
             */
            fun getMessageType(): Int {
                if (messageType != null && messageType!!.trim().isNotEmpty()) {
                    return Integer.parseInt(messageType!!)
                }
                return -1
            }

            fun getPostType(): Int {
                if (postType != null && postType!!.trim().isNotEmpty()) {
                    return Integer.parseInt(postType!!)
                }
                return -1
            }

        }


    }
}
