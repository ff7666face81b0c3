/*
 * Binds each medal record to an item_feats row for the medal list: big and small icons, name, a
 * description led by the bold user nickname, and the time it was earned. Views are recycled, so
 * each bind first restores the earned look, and then medalstatus picks a variant. Status 0 greys
 * the card and hides the share and small icons, 1 adds an upgrade badge, and other values show no
 * badge. The share icon is registered as a child click, which the activity's child-click listener
 * handles.
 */
package com.welmenix.etc.mvp.lab.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.mvp.lab.model.FeatsListModel;
import com.welmenix.etc.util.UserSession;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class FeatsAdapter
        extends BaseQuickAdapter<FeatsListModel.DataBean.MedallistBean, BaseViewHolder> {
    public FeatsAdapter() {
        // Every row inflates item_feats.
        super(R.layout.item_feats);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder,
                           FeatsListModel.DataBean.MedallistBean itemData) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        Intrinsics.checkParameterIsNotNull(itemData, "itemData");
        Glide.with(this.mContext).load(itemData.getBigiconurl())
                .placeholder(R.drawable.icon_feats_default)
                .into((ImageView) viewHolder.getView(R.id.iv_icon));
        Glide.with(this.mContext).load(itemData.getSmalliconurl())
                .into((ImageView) viewHolder.getView(R.id.iv_small_icon));
        // Default earned look: both icons and the share button visible, gold title, dark
        // description and time, white card and no state badge. The status switch below overrides
        // parts of it.
        ImageView iconView = (ImageView) viewHolder.getView(R.id.iv_share);
        Intrinsics.checkExpressionValueIsNotNull(iconView, "viewHolder.getView<ImageView>(R.id.iv_share)");
        iconView.setVisibility(View.VISIBLE);
        iconView = (ImageView) viewHolder.getView(R.id.iv_small_icon);
        Intrinsics.checkExpressionValueIsNotNull(iconView, "viewHolder.getView<ImageView>(R.id.iv_small_icon)");
        iconView.setVisibility(View.VISIBLE);
        viewHolder.setText(R.id.tv_title,itemData.getMedalname());

        Intrinsics.checkExpressionValueIsNotNull(this.mContext, "mContext");
        viewHolder.setTextColor(R.id.tv_title,this.mContext.getResources().getColor(R.color.color_AF8A2C));

        viewHolder.setText(R.id.tv_describe,

                Html.fromHtml("<strong>" + UserSession.INSTANCE.getNickname() + "</strong>    " +
                        itemData.getMedaldes()));
        // The time text is gettime followed by a fixed suffix.
        viewHolder.setText(R.id.tv_time,itemData.getGettime() + "获得");

        Intrinsics.checkExpressionValueIsNotNull(this.mContext, "mContext");
        viewHolder.setTextColor(R.id.tv_time,this.mContext.getResources().getColor(R.color.color_1B273F));

        // Makes iv_share a clickable child, so the child-click listener receives it with the row
        // position.
        viewHolder.addOnClickListener(R.id.iv_share);
        TextView descView = (TextView) viewHolder.getView(R.id.tv_describe);
        Intrinsics.checkExpressionValueIsNotNull(this.mContext, "mContext");
        descView.setTextColor(this.mContext.getResources().getColor(R.color.color_1B273F));
        viewHolder.itemView.setBackgroundResource(R.drawable.bg_cadius_13_ffffff);
        // Resource id 0 clears the badge image left over from a recycled row.
        viewHolder.setImageResource(R.id.iv_state_icon, 0);
        // An empty status keeps the default earned look; a non-numeric one makes Integer.parseInt
        // throw.
        if (StringUtils.isEmpty(itemData.getMedalstatus())) {
            return;
        }
        String medalstatus = itemData.getMedalstatus();
        if (medalstatus == null) {
            Intrinsics.throwNpe();
        }
        switch (Integer.parseInt(medalstatus)) {
            case 0:
                // greyed-out card without share button or small icon
                viewHolder.setImageResource(R.id.iv_state_icon, R.drawable.icon_feats_state_unlock);
                viewHolder.setText(R.id.tv_time,"空空如也～");
                Intrinsics.checkExpressionValueIsNotNull(this.mContext, "mContext");
                viewHolder.setTextColor(R.id.tv_time,this.mContext.getResources().getColor(R.color.color_666666));
                Intrinsics.checkExpressionValueIsNotNull(this.mContext, "mContext");
                viewHolder.setTextColor(R.id.tv_title,this.mContext.getResources().getColor(R.color.color_666666));
                iconView = (ImageView) viewHolder.getView(R.id.iv_share);
                Intrinsics.checkExpressionValueIsNotNull(iconView, "viewHolder.getView<ImageView>(R.id.iv_share)");
                iconView.setVisibility(View.GONE);
                viewHolder.itemView.setBackgroundResource(R.drawable.bg_cadius_13_eeeeee);
                iconView = (ImageView) viewHolder.getView(R.id.iv_small_icon);
                Intrinsics.checkExpressionValueIsNotNull(iconView, "viewHolder.getView<ImageView>(R.id.iv_small_icon)");
                iconView.setVisibility(View.GONE);
                descView = (TextView) viewHolder.getView(R.id.tv_describe);
                Intrinsics.checkExpressionValueIsNotNull(this.mContext, "mContext");
                descView.setTextColor(this.mContext.getResources().getColor(R.color.color_666666));
                break;
            // Status 1 keeps the earned look and adds the upgrade badge.
            case 1:
                viewHolder.setImageResource(R.id.iv_state_icon, R.drawable.icon_feats_state_upgrade);
                break;
            // Status 2, and any other value, keeps the earned look with no badge.
            case 2:
                viewHolder.setImageResource(R.id.iv_state_icon, 0);
                break;
            default:
                break;
        }
    }
}
