/*
 * Shows home-screen entries, each as a title with an image resource taken from a HomeModelBean.
 */
package com.welmenix.etc.adapter;

import com.welmenix.etc.R;
import com.welmenix.etc.bean.HomeModelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeModelAdapter extends BaseQuickAdapter<HomeModelBean, BaseViewHolder> {

    public HomeModelAdapter() {
        // The list starts with no data and is filled in later.
        super(R.layout.item_home_model, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeModelBean item) {
        // The image is set from a resource id, so getResId must return a valid drawable id.
        helper.setText(R.id.tv_title, item.getTitle())
                .setImageResource(R.id.iv_model, item.getResId());
    }
}
