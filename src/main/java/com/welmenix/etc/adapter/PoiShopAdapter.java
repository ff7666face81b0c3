/*
 * Lists shop search results, with each row showing the shop's open shop id and its name; the
 * adapter binds no clicks itself.
 */
package com.welmenix.etc.adapter;

import com.welmenix.etc.R;
import com.welmenix.etc.bean.DianPingSearchResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PoiShopAdapter extends BaseQuickAdapter<DianPingSearchResponse.Data.ShopInfo,BaseViewHolder> {



    public PoiShopAdapter() {
        super(R.layout.item_poi_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, DianPingSearchResponse.Data.ShopInfo item) {

        helper.setText(R.id.tv_shop_id, item.getOpenshopid());
        helper.setText(R.id.tv_shop_name, item.getName());
    }
}
