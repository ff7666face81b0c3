/*
 * Single-choice list of titles from any type that implements TitleItem. The row whose title equals
 * the selected title gets the marker and the accent colour, and the other rows get the dark
 * colour. It uses the same row layout as the plate list.
 */
package com.welmenix.etc.adapter;

import com.welmenix.etc.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PlateTitleAdapter extends BaseQuickAdapter<PlateTitleAdapter.TitleItem, BaseViewHolder> {

    private String selectedTitle = "";

    public interface TitleItem {
        String getTitle();
    }

    public PlateTitleAdapter(String selectedTitle) {
        super(R.layout.item_plate_change_bind, null);
        this.selectedTitle = selectedTitle;
    }

    /**
     * Starts with an empty selected title, so nothing is marked unless an item's title is itself
     * empty.
     */
    public PlateTitleAdapter() {
        this("");
    }

    @Override
    protected void convert(BaseViewHolder helper, TitleItem item) {
        // equals is called on the item's title, so each item must return a non-null title. Both
        // the marker and the text colour are set in each branch, so a recycled row never keeps an
        // old state.
        if (item.getTitle().equals(selectedTitle)) {
            helper.setVisible(R.id.item_selected, true);
            helper.setTextColor(R.id.tv_plate_number, mContext.getResources().getColor(R.color.color_5477EB));
        } else {
            helper.setVisible(R.id.item_selected, false);
            helper.setTextColor(R.id.tv_plate_number, mContext.getResources().getColor(R.color.color_1B273F));
        }
        helper.setText(R.id.tv_plate_number, item.getTitle());
    }

    public void setSelectedTitle(String selectedTitle) {
        this.selectedTitle = selectedTitle;
    }
}
