/*
 * Binds each pass record to one item_traffic_history row: respmsg goes to the address view,
 * trandate to the time view as yyyy-MM-dd HH:mm, and payamt through StringUtils.formatAmount. The
 * plate is not read from the record; every row shows the single value the adapter holds.
 */
package com.welmenix.etc.adapter;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.mvp.traffic.model.TrafficHistoryResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of the old pass history: the plate shown in the header, the route, the time and the amount.
 */
public final class TrafficHistoryAdapter extends BaseQuickAdapter<TrafficHistoryResponse.Data.TrafficRecord, BaseViewHolder> {
    private String plateNumber;

    public TrafficHistoryAdapter(String plateNumber) {
        super(R.layout.item_traffic_history);
        this.plateNumber = plateNumber;
    }

    /**
     * Only swaps the stored value; rows already on screen keep the old plate until the list binds
     * them again.
     */
    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    @Override
    protected void convert(BaseViewHolder helper, TrafficHistoryResponse.Data.TrafficRecord item) {
        helper.setText(R.id.tv_plate_num, plateNumber);
        helper.setText(R.id.tv_address, item.getRespmsg());
        helper.setText(R.id.tv_time, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(item.getTrandate())));
        helper.setText(R.id.tv_payamt, StringUtils.formatAmount(item.getPayamt()));
    }
}
