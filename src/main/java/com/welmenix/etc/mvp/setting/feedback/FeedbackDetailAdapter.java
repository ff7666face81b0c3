/*
 * Binds feedback conversation entries into item_feedback_detail rows. An entry with usertype "1"
 * gets the UserSession photo in a circle, with icon_head_defalut as its placeholder and error
 * image, and the label "我的反馈". An entry with usertype "4" gets the fixed system photo and the
 * label "客服回复". Any other type sets neither the photo nor the label. Each row shows the
 * description, but the time is set only after setFeedbackId has stored a nonzero value. That value
 * goes to DateUtil.formatRelativeMillis together with the entry's time.
 */
package com.welmenix.etc.mvp.setting.feedback;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.mvp.setting.model.FdBackDetailInfoResponse;
import com.welmenix.etc.util.UserSession;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackDetailAdapter extends BaseQuickAdapter<FdBackDetailInfoResponse.Data.FeedBackInfo, BaseViewHolder> {
    public FeedbackDetailAdapter() {
        super(R.layout.item_feedback_detail);
    }

    /**
     * Zero until setFeedbackId is called; while it is zero, convert does not set tv_time.
     */
    private long feedbackId;

    public final void setFeedbackId(long feedbackId) {
        this.feedbackId = feedbackId;
    }

    @Override
    protected void convert(BaseViewHolder helper, FdBackDetailInfoResponse.Data.FeedBackInfo info) {
        Intrinsics.checkParameterIsNotNull(helper, "p0");

        // A null entry leaves the whole row as it was bound before.
        if (info != null) {
            if (Intrinsics.areEqual("1", info.getUsertype())) {
                String photo = UserSession.INSTANCE.getPhoto();
                GlideUtils.getInstance().loadCircleImage(mContext, photo,
                        (ImageView)

                                helper.getView(cn.lansatec.libproject.R.id.iv_head), R.drawable.icon_head_defalut, R.drawable.icon_head_defalut);

                helper.setText(
                        2131231864, "我的反馈");
            }

            // 客服回复
            else if (Intrinsics.areEqual("4", info.getUsertype())) {
                helper.setImageDrawable(
                        cn.lansatec.libproject.R.id.iv_head, ContextCompat.getDrawable(mContext, R.drawable.icon_system_user_photo));
                helper.setText(2131231864, "客服回复");
            }

            helper.setText(
                    R.id.tv_desc, info.getDescription());
            if (feedbackId != 0) {
                Long time = info.getTime();
                // Throws if the entry has no time, before any formatting is done.
                Intrinsics.checkExpressionValueIsNotNull(time, "p1.time");
                helper.setText(
                        R.id.tv_time, DateUtil.formatRelativeMillis(time.longValue(), feedbackId));
            }
        }
    }
}
