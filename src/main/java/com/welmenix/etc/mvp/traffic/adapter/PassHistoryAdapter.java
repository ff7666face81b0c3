/*
 * Binds a two-type pass history list with monthly summary title rows and individual pass rows.
 * Summary rows carry totals and year-on-year ratios, and pass rows carry the amount, plate, time
 * and trip. The constructor registers one layout per type id. convert picks the branch from
 * getItemType and casts the entity to PassHistoryInfo for type 0 or PassHistoryModel for type 1.
 * Each row's view tag records whether it is a title, and title rows expose the date and the
 * money-bill area as child click targets.
 */
package com.welmenix.etc.mvp.traffic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.DensityUtil;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.mvp.traffic.model.PassHistoryInfoResponse;
import com.welmenix.etc.mvp.traffic.model.PassHistoryListResponse;
import com.welmenix.etc.mvp.traffic.presenter.PassHistoryPresenter;
import com.chad.library.adapter.base.MultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 : 判断通行记录类型，历史消息类型(金额，起始站点)，消息标题类型（费用统计，同比统计）
 * @包名 : com.welmenix.etc.mvp.traffic.adapter
 */
public final class PassHistoryAdapter extends MultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * View type ids: addItemType maps 0 to the title layout and 1 to the pass layout, and convert
     * switches on the same two values.
     */
    private static final int TYPE_TITLE = 0;
    private static int TYPE_HISTORY = 1;

    public static final int getTypeTitle() {
        return TYPE_TITLE;
    }

    public static final int getTypeHistory() {
        return TYPE_HISTORY;
    }

    /**
     * Single shared instance offering the same type-id getters to callers that reach them through
     * an object instead of the static methods.
     */
    public static final Companion Companion = new Companion();
    private boolean titleVisible;
    private String plateNum;

    /**
     * Starts with an empty list, the all-plates sentinel as plate and the title shown. Each item
     * type gets its layout registered here, before any row of that type is bound.
     */
    public PassHistoryAdapter() {
        super(new ArrayList());
        String allPlateNum = PassHistoryPresenter.ALL_PLATE_NUM;
        this.plateNum = allPlateNum;
        this.titleVisible = true;
        this.addItemType(TYPE_TITLE, R.layout.item_new_pass_history_title);
        this.addItemType(TYPE_HISTORY, R.layout.item_new_pass_history);
    }

    public final void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Fills one row from its entity. The entity class must match its item type, because each
     * branch casts without a check and a mismatch throws ClassCastException.
     */
    protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity entity) {
        View tmpView ;

        switch(entity.getItemType()) {
            case 1:
                View itemView = baseViewHolder.itemView;
                // A false tag marks a pass row, and title rows set true below, so code reading the
                // tag can tell the two apart.
                itemView.setTag(false);
                PassHistoryListResponse.PassHistoryModel model = (PassHistoryListResponse.PassHistoryModel) entity;
                baseViewHolder.setText(R.id.tv_payamt, model.getFormatPayamt());
                baseViewHolder.setText(R.id.tv_time_text, model.getTranDate());
                // Type 2 rows are drawn as refunds: the plate text gets a refund suffix, the
                // add-cost icon is used, the trip block is hidden and the amount gets its own
                // color. Every other type shows the start and end addresses. Both branches set
                // icon, visibility and color explicitly because a recycled holder keeps whatever
                // the previous row left.
                if (model.getType() == 2) {
                    baseViewHolder.setText( 2131231864, model.getPlateNum() + " 退款");
                    baseViewHolder.setImageResource(R.id.iv_icon, R.drawable.icon_pass_history_add_cost);

                    tmpView = baseViewHolder.getView(R.id.ll_trip);
                    tmpView.setVisibility(View.GONE);

                    Context context = this.mContext;
                    baseViewHolder.setTextColor(R.id.tv_payamt, context.getResources().getColor(R.color.color_fe6a3b));

                } else {
                    baseViewHolder.setText( 2131231864, model.getPlateNum());

                    baseViewHolder.setImageResource(R.id.iv_icon, R.drawable.icon_pass_history_cost);
                    View tripView = baseViewHolder.getView(R.id.ll_trip);
                    tripView.setVisibility(View.VISIBLE);


                    baseViewHolder.setText(R.id.tv_start_addr, model.getStartAddr());
                    baseViewHolder.setText(R.id.tv_end_addr, model.getEndAddr());
                    Context context = this.mContext;
                    baseViewHolder.setTextColor(R.id.tv_payamt, context.getResources().getColor(R.color.color_1B273F));

                }
                break;
            case 0:
                PassHistoryInfoResponse.PassHistoryInfo info = (PassHistoryInfoResponse.PassHistoryInfo) entity;
                // 添加布局占屏幕宽度1/2
                tmpView = baseViewHolder.getView(R.id.ll_pass_cost);
                // Each of the two stat blocks takes half the screen width, written into its
                // existing layout params, e.g. 540 px apiece on a 1080 px-wide screen.
                tmpView.getLayoutParams().width = DensityUtil.getScreenWidth(this.mContext) / 2;
                tmpView = baseViewHolder.getView(R.id.ll_pass_cost_ratio);
                tmpView.getLayoutParams().width = DensityUtil.getScreenWidth(this.mContext) / 2;
                tmpView = baseViewHolder.itemView;
                tmpView.setTag(true);
                baseViewHolder.setText(R.id.tv_date, info.tranDate);
                baseViewHolder.setText( 2131231775, info.tranCount);
                PassHistoryInfoResponse.PassHistoryInfo amountInfo = (PassHistoryInfoResponse.PassHistoryInfo) entity;
                // An empty or missing tranlPayamt leaves the amount blank; otherwise it must hold
                // a number, or Double.parseDouble throws NumberFormatException.
                baseViewHolder.setText(R.id.tv_payamt, TextUtils.isEmpty(amountInfo.tranlPayamt) ? "" : StringUtils.formatAmount(Double.parseDouble(amountInfo.tranlPayamt)) + " ");
                //金额同比
                baseViewHolder.setText(R.id.tv_payamt_ratio, info.getTranPayamtRatio());
                //笔数同比
                baseViewHolder.setText(R.id.tv_count_ratio, info.getTranCountRatio());

                //金额图标差异
                int icon = info.tranPayamtRatio >= 0 ? R.drawable.icon_pass_history_raise :R.drawable.icon_pass_history_lessen;
                // A ratio of exactly zero counts as a rise, because only negative values pick the
                // lessen icon, and the count ratio below follows the same rule.
                baseViewHolder.setImageResource(R.id.iv_payamt_stats, icon);

                int countIcon = info.tranCountRatio >= 0 ? R.drawable.icon_pass_history_raise :R.drawable.icon_pass_history_lessen;

                baseViewHolder.setImageResource(R.id.iv_count_stats, countIcon);
                // Taps on the date and on the money-bill area are reported through the adapter's
                // child click listener instead of the row click.
                baseViewHolder.addOnClickListener(R.id.tv_date);
                baseViewHolder.addOnClickListener(R.id.ll_money_bill);
                // The money-bill block shows only when tranlPayamt is non-empty and parses to a
                // non-zero value. For example '12.5' shows it and leaves the switch through the
                // break, while '0' or '0.00' falls through to the hide step.
                if (!TextUtils.isEmpty(info.tranlPayamt)) {
                    String payamt = info.tranlPayamt;
                    if (Float.parseFloat(payamt) != 0.0F) {
                        tmpView = baseViewHolder.getView(R.id.ll_money_bill);
                        tmpView.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                tmpView = baseViewHolder.getView(R.id.ll_money_bill);
                tmpView.setVisibility(View.GONE);
        }

    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Forwards to the outer static getters, so both routes return the same ids.
         */
        public final int getTypeTitle() {
            return PassHistoryAdapter.getTypeTitle();
        }

        public final int getTypeHistory() {
            return PassHistoryAdapter.getTypeHistory();
        }
    }
}
