package com.welmenix.etc.adapter;

import com.welmenix.etc.R;
import com.welmenix.etc.mvp.xmly.model.RadioHistoryBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Rows of "my likes" ("mylike") or "my history" ("myhistory"): station, programme and a heart
 * drawn from isLike (0 = liked), which reports child clicks.
 */
public final class RadioHistoryAdapter extends BaseQuickAdapter<RadioHistoryBean, BaseViewHolder> {
    private String listType = "";

    public RadioHistoryAdapter() {
        super(R.layout.item_radio_history);
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    @Override
    protected void convert(BaseViewHolder helper, RadioHistoryBean item) {
        helper.setText(R.id.radio_name, item.getRadioName())
                .setText(R.id.program_name, item.getProgramName())
                .setImageResource(R.id.iv_love, item.getIsLike() == 0 ? R.drawable.add_love_suc : R.drawable.add_love)
                .addOnClickListener(R.id.iv_love);
    }
}
