/*
 * Binds each TelphoneItem to item_road_phone, showing its name and its phone number followed by
 * the operate text.
 */
package com.welmenix.etc.mvp.serve.adapter;

import com.welmenix.etc.R;
import com.welmenix.etc.mvp.serve.model.EmegencyCallResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class RoadPhoneAdapter
        extends BaseQuickAdapter<EmegencyCallResponse.Data.TelphoneItem, BaseViewHolder> {

    public RoadPhoneAdapter() {
        super(R.layout.item_road_phone);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, EmegencyCallResponse.Data.TelphoneItem item) {
        if (viewHolder != null) {
            // With a null item the title is skipped, but throwNpe below then throws before the
            // phone text is set.
            if (item != null) {
                viewHolder.setText(R.id.tv_title, item.getTelname());
            }

            StringBuilder sb = new StringBuilder();
            if (item == null) {
                Intrinsics.throwNpe();
            }
            // No separator is inserted between telphone and operate.
            viewHolder.setText(R.id.tv_phone, sb.append(item.getTelphone()).append(item.getOperate()).toString());

        }

    }
}
