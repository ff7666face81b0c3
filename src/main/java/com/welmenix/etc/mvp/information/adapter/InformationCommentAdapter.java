/*
 * Binds one comment row per list entry. Each row gets the avatar as a circle image, with the
 * default head drawable used both as placeholder and on error, plus the nickname, a time string
 * built by DateUtil.formatTimeRange from the comment time and the item's system date, and the
 * comment text. A delete icon appears only on deletable rows, and its taps reach the host through
 * the adapter's child-click listener.
 */
package com.welmenix.etc.mvp.information.adapter;

import android.view.View;
import android.widget.ImageView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.mvp.information.model.InformationCommentResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class InformationCommentAdapter extends BaseQuickAdapter<InformationCommentResponse.DataBean.CommentlistBean, BaseViewHolder> {
    public InformationCommentAdapter() {
        super(R.layout.item_carcommu_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationCommentResponse.DataBean.CommentlistBean item) {
        GlideUtils.getInstance().loadCircleImage(mContext,item.getPhoto(),(ImageView) helper.getView(R.id.img_head),R.drawable.mine_head_default,R.drawable.mine_head_default);
        helper.setText(R.id.tv_nickname,item.getPeoplename());
        helper.setText(R.id.tv_date, DateUtil.formatTimeRange(item.getCommenttime(), item.getSystemdate()));
        helper.setText(R.id.tv_content,item.getCommentcontent());
        // Comparing from the literal is null-safe: a null flag, or any value other than "1", hides
        // the icon.
        if ("1".equals(item.getDeleteFlag())) { // 可以删除
            helper.getView(R.id.iv_comment_delete).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_comment_delete).setVisibility(View.GONE);
        }
        // Registered on every row whatever the flag; a GONE icon cannot be tapped, so only
        // deletable rows ever fire it.
        helper.addOnClickListener(R.id.iv_comment_delete);
    }
}
