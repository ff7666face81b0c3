/*
 * Binds a list that mixes city header rows (item type 0) with phone number rows (item type 1).
 * convert binds each row by its type and uses the row's position, and the next row's type, to
 * choose which dividers and backgrounds show. A string set through setFilterCity hides the address
 * hint on each city row whose name that string contains.
 */
package com.welmenix.etc.mvp.serve.adapter;

import com.welmenix.etc.R;
import com.welmenix.etc.mvp.serve.model.HighHotLineModel;
import com.chad.library.adapter.base.MultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HighHotLinePhoneAdapter
        extends MultiItemQuickAdapter<HighHotLineModel.PhoneListModel, BaseViewHolder> {

    private String filterCity = null;

    public HighHotLinePhoneAdapter() {
        // Passing null starts the adapter with no data; the two item types are registered before
        // any rows are bound.
        super(null);

        addItemType(0, R.layout.item_high_phone_city);
        addItemType(1, R.layout.item_high_phone_tel);
    }

    public final void setFilterCity(String filterCity) {
        this.filterCity = filterCity;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, HighHotLineModel.PhoneListModel model) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        Intrinsics.checkParameterIsNotNull(model, "model");
        int position = viewHolder.getAdapterPosition();
        switch (model.getItemType()) {
            case 0: {//城市
                viewHolder.setText(R.id.tv_city_name, model.addr);
                // Row 0 hides v_bg and the last row hides view_bottom_bg.
                viewHolder.setGone(R.id.v_bg, position == 0);
                viewHolder.setGone(R.id.view_bottom_bg, position == getItemCount() - 1);

                // isShow is a nullable Boolean; null counts as collapsed and shows the right
                // arrow.
                if (model.isShow != null && model.isShow) {
                    viewHolder.setImageResource(R.id.iv_cityTel, R.drawable.icon_arrow_bottom_black);
                } else {
                    viewHolder.setImageResource(R.id.iv_cityTel, R.drawable.icon_arrow_right_black);
                }

                viewHolder.setGone(R.id.tv_addr_hint, containsCity(model.addr));
                break;
            }
            case 1: {//电话号码
                viewHolder.setText(R.id.tv_title, model.telname);

                viewHolder.setText(R.id.tv_tel_phone, model.telphone + " " + model.operate);

                // The position test runs first, so getItem(position + 1) is never read past the
                // end. With rows [city, phone, phone, city], row 1 sees a phone row next and shows
                // view_line, while row 2 sees a city row next and shows view_bottom_bg instead.
                if (position != getItemCount() - 1 && model.getItemType() == getItem(position + 1).getItemType()) {
                    viewHolder.setGone(R.id.view_bottom_bg, false);
                    viewHolder.setGone(R.id.view_line, true);
                } else {
                    viewHolder.setGone(R.id.view_bottom_bg, true);
                    viewHolder.setGone(R.id.view_line, false);
                }

                break;
            }
            default:
        }
    }

    public final boolean containsCity(String city) {
        Intrinsics.checkParameterIsNotNull(city, "city");

        // Does a case-sensitive substring search for city inside the filter. Filter "AB" with city
        // "B" gives index 1, so true, and an empty city gives index 0, so also true. With no
        // filter set the result is false.
        if (filterCity != null) {
            String filter = filterCity;
            if (filter == null) {
                Intrinsics.throwNpe();
            }

            return StringsKt.indexOf(filter, city, 0, false) > -1;
        } else {
            return false;
        }
    }
}
