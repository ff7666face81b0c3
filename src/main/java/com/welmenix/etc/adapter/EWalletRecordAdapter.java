/*
 * Shows e-wallet transaction records. Each row gets an icon and a normalised type name from the
 * trade type, a signed and coloured amount, the masked counterparty account, a relative date and
 * an optional blockchain voucher. convert writes the normalised type back into the record itself.
 */
package com.welmenix.etc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.mvp.ewallet.model.EWalletTransRecordResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class EWalletRecordAdapter extends BaseQuickAdapter<EWalletTransRecordResponse.Data.TransRecord, BaseViewHolder> {

    /**
     * Used only to fetch the icon drawables.
     */
    private Context context;

    public EWalletRecordAdapter(Context context) {
        super(R.layout.item_ewallet_trans_record, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, EWalletTransRecordResponse.Data.TransRecord item) {

        // Several trade types share one icon and label. The two transfer-out names become "转出",
        // the transfer-in and top-up names become "充值", and "消费" keeps its name. Anything else
        // gets the generic icon with its text unchanged. Because the record is rewritten, binding
        // it again lands in the same case.
        switch (item.getTradetype()) {
            case "转出":
            case "转账支出":
                item.setTradetype("转出");
                helper.setImageDrawable(R.id.iv_icon, context.getResources().getDrawable(R.drawable.ewallet_record_turnout));
                break;
            case "转入":
            case "转账收入":
            case "充值":
                item.setTradetype("充值");
                helper.setImageDrawable(R.id.iv_icon, context.getResources().getDrawable(R.drawable.ewallet_record_recharge));
                break;
            case "消费":
                helper.setImageDrawable(R.id.iv_icon, context.getResources().getDrawable(R.drawable.ewallet_record_consume));
                break;
            default:
                helper.setImageDrawable(R.id.iv_icon, context.getResources().getDrawable(R.drawable.ewallet_record_other));
                break;
        }

        if (!TextUtils.isEmpty(item.getAmt())) {
            // A value without a leading minus gets an added "+" in #00BFFE: "20" shows as "+"
            // followed by formatDecimal(20.0). A negative value keeps its own minus in #1B273F. An
            // empty amount skips both branches.
            if (!item.getAmt().startsWith("-")) {
                helper.setTextColor(R.id.tv_amount, Color.parseColor("#00BFFE"));
                helper.setText(R.id.tv_amount, "+" + StringUtils.formatDecimal(Double.parseDouble(item.getAmt())));
            } else {
                helper.setTextColor(R.id.tv_amount, Color.parseColor("#1B273F"));
                helper.setText(R.id.tv_amount, StringUtils.formatDecimal(Double.parseDouble(item.getAmt())));
            }
        }
        helper.setText(R.id.tv_account, "对方账户: " + StringUtils.maskIdNumber(item.getOppoaccount()));
        helper.setText(R.id.tv_trans_type, item.getTradetype());
        // Date and time are joined with a space and passed with the record's sysdate to form the
        // shown date.
        helper.setText(R.id.tv_trans_date, DateUtil.formatRelativeDateString(item.getTradedate() + " " + item.getTradetime(), item.getSysdate()));
        // The voucher view is visible only when a blockchain value exists, but its text is set in
        // both cases.
        helper.setVisible(R.id.blockchain,!StringUtils.isEmpty(item.getBlockchain()));
        helper.setText(R.id.blockchain,"区块链凭证：\n" + item.getBlockchain());
    }
}
