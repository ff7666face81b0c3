/*
 * Binds the followed-highway rows and lets the user follow or unfollow a highway from each row.
 * convert fills in the name and code and styles the tv_focus button from the item's isattention
 * flag, where "1" means followed and "0" means not followed. It then installs a click handler that
 * calls EtcApi to remove or add the follow. On success the handler flips the item's flag in place
 * and rebinds the whole list, so the button redraws from the updated flag. The item objects are
 * the state shared between binding and the network callbacks.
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
import com.welmenix.etc.mvp.serve.model.HighwayAttionResponse;
import com.welmenix.etc.mvp.serve.model.HigwayAttentionBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class HighwayFocusAdapter extends BaseQuickAdapter<HighwayAttionResponse.Data.HighwayAttionItem, BaseViewHolder> {

    /**
     * Each row inflates item_list_highway.
     */
    public HighwayFocusAdapter() {
        super(R.layout.item_list_highway);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, HighwayAttionResponse.Data.HighwayAttionItem highway) {
        viewHolder.setText(R.id.tv_highway_name, highway.getHighwayname());
        viewHolder.setText(R.id.tv_highway_code, highway.getHighwaycode());
        // Only "1" and "0" restyle the button; any other flag value skips restyling, so the button
        // keeps whatever look this view had before.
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
                // The flag is read when the user taps, not when the row is bound, so a second tap
                // after a successful toggle acts on the new state.
                if ("1".equals(highway.getIsattention())) {
                    HigwayAttentionBean higwayAttentionBean = new HigwayAttentionBean();
                    higwayAttentionBean.setHighwaycode(highway.getHighwaycode());
                    higwayAttentionBean.setHighwayname(highway.getHighwayname());
                    // The request bean carries only the highway code and name taken from the item.
                    EtcApi.deleteHighwayAttention(mContext, higwayAttentionBean, false, new ResponseCallback<BaseResponse>() {

                        @Override
                        public void onSuccess(BaseResponse response) {
                            // The local flag is set to "0" before notifyDataSetChanged, so the
                            // next convert draws the "+关注" style without fetching the list again.
                            highway.setIsattention("0");
                            ToastUtil.showToast(mContext, "取消成功");
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String fail) {
                            // On failure the flag is left unchanged, so the button stays as it was
                            // and only the returned message is shown.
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
