/*
 * Shows numbered tips, each with a number, title and description, drawn as a vertical timeline.
 * The connector lines above and below the rows are hidden at the two ends.
 */
package com.welmenix.etc.adapter;

import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.bean.OutCarTipBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class OutCarTipAdapter extends BaseQuickAdapter<OutCarTipBean, BaseViewHolder> {


    public OutCarTipAdapter() {
        super(R.layout.dialog_item_out_car_tip, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, OutCarTipBean item) {
        helper.setText(R.id.tv_num, item.getNum());
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_des, item.getDes());
        // The first row hides its top line and the last row hides its bottom line. INVISIBLE keeps
        // their space, so the rows stay aligned. A one-item list matches the first branch, so its
        // bottom line stays visible.
        if (helper.getLayoutPosition() == 0) {
            helper.getView(R.id.view_top).setVisibility(View.INVISIBLE);
            helper.getView(R.id.view_bottom).setVisibility(View.VISIBLE);
        } else if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.getView(R.id.view_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.view_bottom).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.view_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.view_bottom).setVisibility(View.VISIBLE);
        }
    }
}
