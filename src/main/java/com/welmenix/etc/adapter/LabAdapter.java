/*
 * Shows lab entries with a title, body text and image, and tolerates a null holder or item.
 */
package com.welmenix.etc.adapter;

import com.welmenix.etc.R;
import com.welmenix.etc.bean.LabBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class LabAdapter extends BaseQuickAdapter<LabBean, BaseViewHolder> {
    public LabAdapter() {
        super(R.layout.item_lab);
    }

    @Override
    protected void convert(BaseViewHolder helper, LabBean item) {
        // With no holder there is nothing to bind, so it returns early.
        if (helper == null) return;
        // A null item clears both texts and passes resource id 0 for the image; getUrl supplies a
        // resource id rather than text.
        helper.setText(R.id.tv_title, item == null ? null : item.getTitle())
                .setText(R.id.tv_content, item == null ? null : item.getContent())
                .setImageResource(R.id.iv_img, item == null ? 0 : item.getUrl());
    }
}
