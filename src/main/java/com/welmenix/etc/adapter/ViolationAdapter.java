/*
 * Fills a violation row with the area, the fine, the act, a date, the penalty points and a handled
 * badge. The date is shown raw unless the item carries a system date, in which case DateUtil
 * formats it against that date. Points must parse as an integer; the badge appears only for
 * handled values "0" and "1".
 */
package com.welmenix.etc.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.mvp.serve.model.ViolationResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class ViolationAdapter extends BaseQuickAdapter<ViolationResponse.Data.ViolationItem, BaseViewHolder> {

    public ViolationAdapter() {
        super(R.layout.item_violation);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ViolationResponse.Data.ViolationItem violationItem) {
        if (baseViewHolder != null) {
            baseViewHolder.setText(R.id.tv_area, violationItem != null ? violationItem.getVilarea() : null);
            // A money value of 200 shows as "罚200元".
            baseViewHolder.setText(R.id.tv_money, "罚" + (violationItem != null ? violationItem.getMoney() : null) + "元");
            baseViewHolder.setText(R.id.tv_act, violationItem != null ? violationItem.getVilact() : null);
            // With an empty sysdate the raw vildate is shown unchanged; otherwise both dates go to
            // formatDateTimeOptional with true as its flag.
            String dateStr = TextUtils.isEmpty(violationItem != null ? violationItem.getSysdate() : null)
                    ? (violationItem != null ? violationItem.getVildate() : null)
                    : DateUtil.formatDateTimeOptional(violationItem != null ? violationItem.getVildate() : null, violationItem != null ? violationItem.getSysdate() : null, true);
            baseViewHolder.setText(R.id.tv_date, dateStr);
            if (violationItem == null) {
                throw new NullPointerException();
            }
            if (violationItem.getFen() == null) {
                throw new NullPointerException();
            }
            // Integer.parseInt throws NumberFormatException for non-numeric points; zero or more
            // shows "N分", and a negative value hides the field.
            if (Integer.parseInt(violationItem.getFen()) >= 0) {
                baseViewHolder.setText(R.id.tv_fen, violationItem.getFen() + "分");
                baseViewHolder.getView(R.id.tv_fen).setVisibility(View.VISIBLE);
            } else {
                baseViewHolder.getView(R.id.tv_fen).setVisibility(View.GONE);
            }
            String handled = violationItem.getHandled();
            if (handled != null) {
                // Made visible before the switch; cases "0" and "1" return early so the hide below
                // is skipped.
                baseViewHolder.getView(R.id.iv_handled).setVisibility(View.VISIBLE);
                switch (handled) {
                    case "0":
                        baseViewHolder.setImageDrawable(R.id.iv_handled, ContextCompat.getDrawable(mContext, R.drawable.violation_unhandled));
                        return;
                    case "1":
                        baseViewHolder.setImageDrawable(R.id.iv_handled, ContextCompat.getDrawable(mContext, R.drawable.violation_handled));
                        return;
                    default:
                        break;
                }
            }
            // Reached only when handled is null or neither "0" nor "1", hiding the badge.
            baseViewHolder.getView(R.id.iv_handled).setVisibility(View.GONE);
        }
    }

}
