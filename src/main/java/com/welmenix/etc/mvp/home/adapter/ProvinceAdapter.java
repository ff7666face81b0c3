/*
 * Binds a list of province name strings to item_province rows, writing each string into that row's
 * tv_title text view.
 */
package com.welmenix.etc.mvp.home.adapter;

import com.welmenix.etc.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class ProvinceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ProvinceAdapter() {
        // Every row inflates this one layout, so convert always finds tv_title.
        super(R.layout.item_province);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String province) {
        baseViewHolder.setText(R.id.tv_title, province);
    }
}
