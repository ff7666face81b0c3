/*
 * Lists vehicle plates for a binding change. Each row shows the masked plate and its colour, and
 * marks the row whose plate equals the plate given to the constructor or to setPlateNumber.
 */
package com.welmenix.etc.adapter;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.bean.EtcActivateInfoResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PlateNumberAdapter extends BaseQuickAdapter<EtcActivateInfoResponse.Data.DataItem, BaseViewHolder> {

    private String plateNumber = "";

    public PlateNumberAdapter(String plateNumber) {
        super(R.layout.item_plate_change_bind, null);
        this.plateNumber = plateNumber;
    }

    @Override
    protected void convert(BaseViewHolder helper, EtcActivateInfoResponse.Data.DataItem item) {
        // The match uses the unmasked plate, so masking never affects it; only that exact plate
        // string is marked.
        if (plateNumber.equals(item.getPlatenum())) {
            helper.setVisible(R.id.item_selected, true);
        } else {
            helper.setVisible(R.id.item_selected, false);
        }
        // The masked plate and the plate colour are separated by three spaces.
        helper.setText(R.id.tv_plate_number, StringUtils.maskName(item.getPlatenum()) + "   " + item.getPlatecolor());
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
