/*
 * Binds each TelphoneItem to item_insurance: a round photo loaded by Glide when telphoto is
 * non-empty, then the name, and the phone number followed directly by the operate text.
 */
package com.welmenix.etc.mvp.serve.adapter;

import android.view.View;
import android.widget.ImageView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.mvp.serve.model.EmegencyCallResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class InsuranceCallAdapter
        extends BaseQuickAdapter<EmegencyCallResponse.Data.TelphoneItem, BaseViewHolder> {

    public InsuranceCallAdapter() {
        super(R.layout.item_insurance);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, EmegencyCallResponse.Data.TelphoneItem item) {

        // A null holder binds nothing, while a null item throws.
        if (viewHolder != null) {

            if (item == null) {
                Intrinsics.throwNpe();
            }

            // The image is made visible again in this branch because a recycled row may still
            // carry GONE from an item without a photo.
            if (StringUtils.isNotEmpty(item.getTelphoto())) {
                View view = viewHolder.getView(R.id.iv_pic);
                Intrinsics.checkExpressionValueIsNotNull(view, "viewHolder.getView<ImageView>(R.id.iv_pic)");
                ((ImageView) view).setVisibility(View.VISIBLE);

                // Applies fitCenter, then a circle crop from GlideUtils, with no fade animation.
                // Both source and result are cached on disk, and icon_emegency shows until the
                // photo loads.
                Glide.with(mContext).load(item.getTelphoto()).fitCenter()
                        .dontAnimate().bitmapTransform(new Transformation[]{GlideUtils.getInstance().new CircleCropTransform(mContext)})
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_emegency)
                        .into((ImageView) viewHolder.getView(R.id.iv_pic));
            } else {
                View view = viewHolder.getView(R.id.iv_pic);
                Intrinsics.checkExpressionValueIsNotNull(view, "viewHolder.getView<ImageView>(R.id.iv_pic)");
                ((ImageView) view).setVisibility(View.GONE);
            }
            viewHolder.setText(R.id.tv_title, item.getTelname());

            // telphone and operate are joined with no separator, unlike the space used in
            // HighHotLinePhoneAdapter.
            viewHolder.setText(R.id.tv_phone, item.getTelphone() + item.getOperate());
        }
    }
}
