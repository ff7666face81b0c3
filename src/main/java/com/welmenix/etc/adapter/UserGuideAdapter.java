/*
 * Binds each user-guide item to a row with its title and one of two trailing controls chosen by
 * the item's type. Type "1" shows the arrow and hides the play area; type "2" hides the arrow and
 * shows the play area. Clicks on the play area are reported through the adapter's item-child click
 * listener.
 */
package com.welmenix.etc.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

import com.welmenix.etc.R;
import com.welmenix.etc.mvp.setting.model.UserGuideResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class UserGuideAdapter extends BaseQuickAdapter<UserGuideResponse.Data.UserGuideItem, BaseViewHolder> {

    public UserGuideAdapter() {
        super(R.layout.item_user_guide);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, UserGuideResponse.Data.UserGuideItem userGuideItem) {
        if (userGuideItem != null) {
            if (viewHolder == null) {
                throw new NullPointerException();
            }
            viewHolder.setText(R.id.tv_guide, userGuideItem.getTitle());
            // Any type other than "1" or "2" changes no visibility, so a recycled row keeps
            // whatever state its previous item set.
            if ("1".equals(userGuideItem.getType())) {
                AppCompatImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
                iv_arrow.setVisibility(View.VISIBLE);
                LinearLayout ll_play = viewHolder.getView(R.id.ll_play);
                ll_play.setVisibility(View.GONE);
            } else if ("2".equals(userGuideItem.getType())) {
                AppCompatImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
                iv_arrow.setVisibility(View.GONE);
                LinearLayout ll_play = viewHolder.getView(R.id.ll_play);
                ll_play.setVisibility(View.VISIBLE);
            }
        }
        // Checked again because a null item skips the block above, yet the click listener still
        // needs the holder.
        if (viewHolder == null) {
            throw new NullPointerException();
        }
        // Registered for every row, including type "1" rows where the play area is hidden.
        viewHolder.addOnClickListener(R.id.ll_play);
    }

}
