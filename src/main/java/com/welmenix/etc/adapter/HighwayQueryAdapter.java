/*
 * Renders highway search results with the same row layout and follow toggle as the
 * followed-highway list, but it works on HighwayQueryResponse items. Each bind sets the name and
 * code and picks the button style from isattention: "1" shows "已关注" with the followed background,
 * and "0" shows "+关注" with the unfollowed background. Tapping the button sends a delete or add
 * request through EtcApi. A successful reply writes the opposite flag back into the same item and
 * refreshes every row, which keeps the list in step without a new query.
 */
package com.welmenix.etc.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.serve.model.HighwayQueryResponse;
import com.welmenix.etc.mvp.serve.model.HigwayAttentionBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class HighwayQueryAdapter extends BaseQuickAdapter<HighwayQueryResponse.Data.HighwayQueryItem, BaseViewHolder> {

    /**
     * The adapter uses the same item_list_highway layout as the followed-list adapter, so the view
     * ids below must exist in it.
     */
    public HighwayQueryAdapter() {
        super(R.layout.item_list_highway);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, HighwayQueryResponse.Data.HighwayQueryItem highway) {
        viewHolder.setText(R.id.tv_highway_name, highway.getHighwayname());
        viewHolder.setText(R.id.tv_highway_code, highway.getHighwaycode());
        // Flags other than "1" and "0" fall through both branches and leave the button's text,
        // background and color unchanged.
        if ("1".equals(highway.getIsattention())) {
            TextView tvFocus = (TextView) viewHolder.getView(R.id.tv_focus);
            tvFocus.setBackground(mContext.getResources().getDrawable(R.drawable.bg_highway_focused_shape));
            viewHolder.setText(R.id.tv_focus, "已关注");
            ((TextView) viewHolder.getView(R.id.tv_focus)).setTextColor(Color.parseColor("#BCC2CC"));
        } else if ("0".equals(highway.getIsattention())) {
            TextView tvFocus = (TextView) viewHolder.getView(R.id.tv_focus);
            tvFocus.setBackground(mContext.getResources().getDrawable(R.drawable.bg_highway_no_focus_shape));
            viewHolder.setText(R.id.tv_focus, "+关注");
            ((TextView) viewHolder.getView(R.id.tv_focus)).setTextColor(Color.parseColor("#597FFA"));
        }

        ((TextView) viewHolder.getView(R.id.tv_focus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The current flag decides the request at tap time; for example, a row showing "0"
                // becomes "1" after an add succeeds, and the next tap then sends a delete.
                if ("1".equals(highway.getIsattention())) {
                    HigwayAttentionBean higwayAttentionBean = new HigwayAttentionBean();
                    higwayAttentionBean.setHighwaycode(highway.getHighwaycode());
                    higwayAttentionBean.setHighwayname(highway.getHighwayname());
                    EtcApi.deleteHighwayAttention(mContext, higwayAttentionBean, false, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            // The item is mutated before the refresh so that convert sees "0" and
                            // redraws the unfollowed style.
                            highway.setIsattention("0");
                            ToastUtil.showToast(mContext, "取消成功");
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String fail) {
                            // A failed request leaves the item untouched and shows the failure
                            // text instead.
                            ToastUtil.showToast(mContext, fail);
                        }
                    });
                } else if ("0".equals(highway.getIsattention())) {
                    HigwayAttentionBean higwayAttentionBean = new HigwayAttentionBean();
                    higwayAttentionBean.setHighwaycode(highway.getHighwaycode());
                    higwayAttentionBean.setHighwayname(highway.getHighwayname());
                    EtcApi.addHighwayAttention(mContext, higwayAttentionBean, false, new ResponseCallback<BaseResponse>() {

                        @Override
                        public void onSuccess(BaseResponse response) {
                            highway.setIsattention("1");
                            ToastUtil.showToast(mContext, "关注成功");
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String fail) {
                            ToastUtil.showToast(mContext, fail);
                        }
                    });
                }
            }
        });
    }
}
