/*
 * Binds car-community notification messages to list rows. Each row shows a sender header (a system
 * icon, or an avatar and nickname) and a line chosen by message type: reply, comment, like or a
 * deletion notice. It also shows a relative time and a post preview chosen by post type. Relative
 * times are computed against sysDate; callers can set it, and otherwise it is fixed when the first
 * row is formatted. Rows are recycled, so convert hides the optional views before showing the ones
 * the item needs.
 */
package com.welmenix.etc.mvp.carcommunity.adapter;

import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.mvp.carcommunity.model.MessageResponse;

import kotlin.jvm.internal.Intrinsics;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class MessageAdapter
        extends BaseQuickAdapter<MessageResponse.DataBean.MessageBean, BaseViewHolder> {

    /**
     * Post-type codes compared with getPostType in convert. Because postTypeVideo stays 0, a post
     * of type 0 is shown as a video.
     */
    private final int postTypeImage;
    private final int postTypeText;
    // 未赋值，保持默认值 0
    private int postTypeVideo;

    /**
     * Message-type codes compared with getMessageType. Since messageTypeLike stays 0, a message of
     * type 0 takes the like branch. Codes other than 0 to 4 show neither content nor the like
     * label.
     */
    private final int messageTypeComment;
    private final int messageTypeReply;
    // 未赋值，保持默认值 0
    private int messageTypeLike;
    private final int messageTypeAdminDeleted;
    private final int messageTypeCommentDeleted;

    /*
    计算相对时间所用的系统时间，为 null 时取当前时间
     */
    private String sysDate;


    public MessageAdapter() {
        super(R.layout.item_car_community_message);
        this.postTypeImage = 1;
        this.postTypeText = 2;
        this.messageTypeComment = 1;
        this.messageTypeReply = 2;
        this.messageTypeAdminDeleted = 3;
        this.messageTypeCommentDeleted = 4;
        // Starts as null, so formatTime uses the current time until setSysDate is called.
        sysDate = null;
    }

    public final int getMessageTypeAdminDeleted() {
        return this.messageTypeAdminDeleted;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MessageResponse.DataBean.MessageBean messageBean) {
        // These Kotlin Intrinsics checks fail fast with an exception when either argument is null.
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        Intrinsics.checkParameterIsNotNull(messageBean, "messageBean");
        // Only the last row shows v_line. Every other row hides it, which also resets recycled
        // rows.
        if (viewHolder.getPosition() == getItemCount() - 1) {
            viewHolder.setVisible(R.id.v_line, true);
        } else {
            viewHolder.setVisible(R.id.v_line, false);
        }
        // isAdmin holds text. "1" gives the fixed system icon and title, and other numbers use the
        // sender's avatar and nickname. Non-numeric text makes parseInt throw
        // NumberFormatException.
        if (StringUtils.isNotEmpty(messageBean.isAdmin())) {
            String admin = messageBean.isAdmin();
            if (admin == null) Intrinsics.throwNpe();
            if (Integer.parseInt(admin) == 1) {
                ((ImageView) viewHolder.getView(2131231226)).setImageResource(R.drawable.icon_system_user_photo);
                viewHolder.setText(R.id.tv_title, "系统消息");
            } else {
                GlideUtils.getInstance().loadCircleImage(this.mContext, messageBean.getPhoto(), (ImageView) viewHolder.getView(2131231226), R.drawable.icon_head_defalut, R.drawable.icon_head_defalut);
                viewHolder.setText(R.id.tv_title, messageBean.getNickname());
            }
        } else {
            GlideUtils.getInstance().loadCircleImage(this.mContext, messageBean.getPhoto(), (ImageView) viewHolder.getView(2131231226), R.drawable.icon_head_defalut, R.drawable.icon_head_defalut);
            viewHolder.setText(R.id.tv_title, messageBean.getNickname());
        }
        // In BaseViewHolder.setGone, true shows the view and false hides it. Both views are hidden
        // first, and the branch below shows the one it needs.
        viewHolder.setGone(R.id.tv_good, false);
        viewHolder.setGone(R.id.et_content, false);
        int messageType = messageBean.getMessageType();
        if (messageType == this.messageTypeReply) {
            viewHolder.setGone(R.id.et_content, true);
            viewHolder.setText(R.id.et_content, this.buildReplyText(messageBean.getCallUserName(), messageBean.getCommentcontent()));
        } else if (messageType == this.messageTypeComment) {
            viewHolder.setGone(R.id.et_content, true);
            viewHolder.setText(R.id.et_content, messageBean.getCommentcontent());
        } else if (messageType == this.messageTypeLike) {
            viewHolder.setGone(R.id.tv_good, true);
        } else if (messageType == this.messageTypeCommentDeleted) {
            viewHolder.setGone(R.id.et_content, true);
            String admin = messageBean.isAdmin();
            // As above, an empty or null isAdmin is treated as not admin; otherwise it must be
            // numeric text.
            viewHolder.setText(R.id.et_content, this.buildDeleteText(StringUtils.isNotEmpty(admin) ? Integer.parseInt(admin) : 0,
                    messageBean.getPostcontent(), messageBean.getDelpeople()));
        } else if (messageType == this.messageTypeAdminDeleted) {
            viewHolder.setGone(R.id.et_content, true);
            viewHolder.setText(R.id.et_content, "您的帖子已被管理员删除。");
        }
        viewHolder.setText(R.id.tv_time, formatTime(messageBean.getCommenttime()));
        String imageUrl = "";
        // The same reset is done for the post preview before postType picks one.
        viewHolder.setGone(R.id.tv_content, false);
        viewHolder.setGone(R.id.iv_video_play, false);
        viewHolder.setGone(R.id.iv_post_img, false);
        int postType = messageBean.getPostType();
        if (postType == this.postTypeText) {
            viewHolder.setGone(R.id.tv_content, true);
            viewHolder.setText(R.id.tv_content, messageBean.getPostcontent());
        } else if (postType == this.postTypeImage) {
            imageUrl = messageBean.getThumbnail1();
            viewHolder.setGone(R.id.iv_post_img, true);
        } else if (postType == this.postTypeVideo) {
            imageUrl = messageBean.getVideo1();
            viewHolder.setGone(R.id.iv_video_play, true);
            viewHolder.setGone(R.id.iv_post_img, true);
        }
        // Only image and video posts set a URL, so text posts never start a Glide load.
        if (StringUtils.isNotEmpty(imageUrl)) {
            com.bumptech.glide.Glide.with(mContext).load(imageUrl)
                    .placeholder(R.drawable.bg_small_default)
                    .error(R.drawable.bg_small_default)
                    .into((ImageView) viewHolder.getView(R.id.iv_post_img));
        }
    }

    private final String formatTime(String time) {
        if (time == null) {
            return "";
        } else {
            // Set once on first use and then reused. Every later row is measured against that same
            // moment rather than the time it is bound.
            if (this.sysDate == null)
                sysDate = DateUtil.formatMillis(System.currentTimeMillis());

            String formatted = DateUtil.formatTimeRange(time, sysDate);
            Intrinsics.checkExpressionValueIsNotNull(formatted, "TimeUtil.getTime1(time, sysdate)");
            return formatted;
        }
    }

    /**
     * Lets the caller supply the reference time. It replaces any value already cached by
     * formatTime.
     */
    public final void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    private final Spanned buildReplyText(String callUserName, String commentContent) {

        // Example: callUserName "A" and content "hi" give 回复, then "@A：" in #1B273F, then hi.
        StringBuffer stringBuilder = (new StringBuffer()).append("回复")
                .append("<font color=\"#1B273F\">@" + callUserName + "：</font>")
                .append(commentContent);
        Spanned spanned = Html.fromHtml(stringBuilder.toString());
        Intrinsics.checkExpressionValueIsNotNull(spanned, "Html.fromHtml(stringBuilder.toString())");
        return spanned;
    }

    private final Spanned buildDeleteText(int adminFlag, String postContent, String delPeople) {
        String subStr = "";
        // Post text longer than 10 characters is cut to its first 10 plus "...", so a 12-character
        // post shows 10 characters and the dots. Null gives an empty highlighted part.
        if (null != postContent && postContent.length() > 10) {
            subStr = postContent.substring(0, 10);
            Intrinsics.checkExpressionValueIsNotNull(subStr, "(this as java.lang.Strin…ing(startIndex, endIndex)");
            subStr = subStr + "...";
        } else if (null != postContent) {
            subStr = postContent;
        }

        StringBuffer stringBuilder = new StringBuffer();
        stringBuilder.append("您在帖子");
        stringBuilder.append("<font color=\"#1B273F\"> " + subStr + " </font>");
        stringBuilder.append("的评论已被");
        // adminFlag 1 names the administrator. Any other value shows delPeople in color, and a
        // null delPeople prints as "null".
        if (adminFlag == 1) {
            stringBuilder.append("管理员");
        } else {
            stringBuilder.append("<font color=\"#1B273F\"> " + delPeople + " </font>");
        }
        stringBuilder.append("删除。");
        Spanned spanned = Html.fromHtml(stringBuilder.toString());
        Intrinsics.checkExpressionValueIsNotNull(spanned, "Html.fromHtml(stringBuilder.toString())");
        return spanned;
    }
}
