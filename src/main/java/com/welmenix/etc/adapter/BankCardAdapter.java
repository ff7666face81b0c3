/*
 * Shows BLE devices as single-choice rows: convert writes each device's name and switches the
 * selected and unselected markers by comparing the device MAC with the MAC given to
 * setSelectedMac. A new selection shows only once rows are bound again.
 */
package com.welmenix.etc.adapter;

import android.view.View;

import com.welmenix.etc.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privevia.btlib.data.BleDevice;

public class BankCardAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {

    private String selectedName = "";
    private String selectedMac = "";


    public BankCardAdapter() {
        super(R.layout.item_bank_card, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, BleDevice item) {
        // selectedMac starts empty, so before setSelectedMac is called no device with a non-empty
        // MAC is marked. A null device MAC also falls to the unselected branch.
        if (selectedMac.equals(item.getMac())) {
            helper.setVisible(R.id.item_selected, true);
            helper.setVisible(R.id.item_unselected, false);
        } else {
            helper.setVisible(R.id.item_selected, false);
            helper.setVisible(R.id.item_unselected, true);
        }
        helper.setText(R.id.tv_card_num, item.getName());
        helper.getView(R.id.tv_bank).setVisibility(View.GONE);
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public void setSelectedMac(String selectedMac) {
        this.selectedMac = selectedMac;
    }
}
