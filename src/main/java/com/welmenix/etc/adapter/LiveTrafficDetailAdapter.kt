/*
 * Detail-row version of the traffic list. It shows only the info text and the same rebuilt report
 * time, and registers the share icon as a child click target.
 */
package com.welmenix.etc.adapter

import com.welmenix.etc.R
import com.welmenix.etc.base.util.DateUtil
import com.welmenix.etc.mvp.serve.model.HighWayInfoResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LiveTrafficDetailAdapter : BaseQuickAdapter<HighWayInfoResponse.Data.HighWayInfoItem, BaseViewHolder>(R.layout.item_live_traffic_detail) {

    override fun convert(holder: BaseViewHolder?, item: HighWayInfoResponse.Data.HighWayInfoItem?) {
        holder!!.setText(R.id.tv_highway_detail, item!!.highwayinfo)
        var date = ""
        // Same rebuild as the list row: "YYYYMMDDhhmm" becomes "YYYY-MM-DD hh:mm", and any input
        // of 11 characters or fewer yields an empty string.
        if ((item.infodate + item.infotime).length > 11) {
            date = (item.infodate + item.infotime).substring(0, 4) + "-" + (item.infodate + item.infotime).substring(4, 6) + "-" + (item.infodate + item.infotime).substring(6, 8) + " " + (item.infodate + item.infotime).substring(8, 10) + ":" + (item.infodate + item.infotime).substring(10, (item.infodate + item.infotime).length)

        }
        holder.setText(R.id.tv_live_traffic_time, DateUtil.formatTimeRange(date, DateUtil.formatMillisToDateTime(System.currentTimeMillis().toString())))
        // Taps on iv_share go to the adapter's child-click listener with this row's position, not
        // to the row's own click listener.
        holder.addOnClickListener(R.id.iv_share)
    }
}
