/*
 * Binds one community comment per row: a round avatar, the commenter's name, a time range, the
 * reply text and an optional delete icon. The reply text is built by buildReplySpan, which
 * prefixes a highlighted "@name：" when the comment answers a person. Clicks on the delete icon go
 * to the adapter's item-child click listener.
 */
package com.welmenix.etc.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.mvp.carcommunity.model.CarCommentItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CarCommentAdapter extends BaseQuickAdapter<CarCommentItemBean, BaseViewHolder> {
    public CarCommentAdapter() {
        super(R.layout.item_carcommu_detail);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CarCommentItemBean commentItemBean) {
        //1.加载图标
        ImageView carImg = baseViewHolder.getView(R.id.img_head);
        int defaultHead = R.drawable.mine_head_default;
        // The same default head drawable is passed for both fallback slots, so a missing or
        // failing photo shows the default avatar.
        GlideUtils.getInstance().loadCircleImage(mContext, commentItemBean.getPhoto(), carImg, defaultHead, defaultHead);
        //2.设置评论人
        baseViewHolder.setText(R.id.tv_name, commentItemBean.getPeoplename());

        //3.设置时间
        baseViewHolder.setText(R.id.tv_date, DateUtil.formatTimeRange(commentItemBean.getCommenttime(),
                commentItemBean.getSystemdate()));

        //3.设置回复内容，以及改变第一个回复人的颜色
        baseViewHolder.setText(R.id.tv_reply, buildReplySpan(commentItemBean));

        //4.设置回复删除的显隐
        if ("Y".equals(commentItemBean.getIsdel())) {
            // Only the exact string "Y" shows the icon; any other value, including null, hides it.
            baseViewHolder.getView(R.id.iv_comment_delete).setVisibility(View.VISIBLE);
        } else {
            baseViewHolder.getView(R.id.iv_comment_delete).setVisibility(View.GONE);
        }
        // The listener is registered even when the icon is hidden; a gone view gets no taps.
        baseViewHolder.addOnClickListener(R.id.iv_comment_delete);
    }

    private SpannableString buildReplySpan(CarCommentItemBean itemBean) {
        StringBuilder appendContent = new StringBuilder();

        String highlightContent = "@" + itemBean.getPeoplename1() + "：";

        /**
         * 如果回复人不为空，说明这是针对一个人的回复，则需要显示回复某某某
         */
        if (!TextUtils.isEmpty(itemBean.getPeoplename1())) {
            appendContent.append("回复");
            appendContent.append(highlightContent);
        }
        appendContent.append(itemBean.getCommentcontent());
        // The highlight is applied to "@name：" as the keyword, so when no target name exists the
        // content is usually left uncolored.
        return StringUtils.highlightKeyword(appendContent.toString()
                , highlightContent, Color.parseColor("#1B273F"));
    }
}
