/*
 * Binds message rows, choosing a category label and one of two dot indicators from the message
 * type and showing the title, body and a relative time. Type "1" and type "2" each show their own
 * dot and hide the other one.
 */
package com.welmenix.etc.adapter;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.mvp.message.model.MsgListResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 消息列表
 */
public class MessageListAdapter extends BaseQuickAdapter<MsgListResponse.Data.MessageItem, BaseViewHolder> {
    public MessageListAdapter() {
        super(R.layout.item_message_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgListResponse.Data.MessageItem item) {

        // setGone(id, true) makes the view visible and false hides it, so type "1" shows the blue
        // dot and "2" shows the red one.
        if ("1".equals(item.getMessageType())) {
            helper.setText(R.id.tv_message_type, "通知消息")
                    .setGone(R.id.view_blue_cicle, true)
                    .setGone(R.id.view_red_circle, false);
        } else if ("2".equals(item.getMessageType())) {
            helper.setGone(R.id.view_blue_cicle, false)
                    .setGone(R.id.view_red_circle, true)
                    .setText(R.id.tv_message_type, "通行消息");
        }

        helper.setText(R.id.tv_title, item.getMessageTitle());
        helper.setText(R.id.tv_des, item.getMessageText());

        // The time is formatted twice, once for the log and once for display; both calls receive
        // the same input.
        Logger.log("time--->",DateUtil.formatRelativeTime(item.getMessageDatetime()));
        helper.setText(R.id.tv_time, DateUtil.formatRelativeTime(item.getMessageDatetime()));
    }
}
