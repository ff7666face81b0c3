/*
 * Binds the user's vehicles, showing a type badge, a masked plate and a bind/associate section
 * whose layout depends on the vehicle's type and ownership. convert handles the badge and plate,
 * then hands over to bindViews for the section below. bindViews sorts each item into one of three
 * layouts and sets visibility, labels and click targets for that layout. Clicks on history,
 * delete, bind and associate are forwarded to the adapter's item-child click listener rather than
 * handled here.
 */
package com.welmenix.etc.adapter;

import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.bean.EtcListResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 我的车辆adapter
 */
public class MyCarAdapter extends BaseQuickAdapter<EtcListResponse.Data.DataItem, BaseViewHolder> {

    public MyCarAdapter() {
        super(R.layout.item_my_car, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, EtcListResponse.Data.DataItem item) {

        // Only types "1", "2" and "3" have a badge; an empty or unknown type hides the whole badge
        // row.
        if (StringUtils.isNotEmpty(item.getVehicletype())) {
            helper.getView(R.id.ll_car_type).setVisibility(View.VISIBLE);
            if (item.getVehicletype().equals("1")) {
                helper.setText(R.id.tv_car_type, "公务车").setImageResource(R.id.iv_car_type, R.drawable.icon_official_car);
            } else if (item.getVehicletype().equals("2")) {
                helper.setText(R.id.tv_car_type, "客车").setImageResource(R.id.iv_car_type, R.drawable.icon_passenger_car);
            } else if (item.getVehicletype().equals("3")) {
                helper.setText(R.id.tv_car_type, "货车").setImageResource(R.id.iv_car_type, R.drawable.icon_van_car);
            } else {
                helper.getView(R.id.ll_car_type).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.ll_car_type).setVisibility(View.GONE);
        }
        // The plate is shown only in masked form via StringUtils.maskName.
        helper.setText(R.id.tv_plate_number, StringUtils.maskName(item.getPlatenum()));

        bindViews(item, helper);

        helper.addOnClickListener(R.id.ll_history);

        helper.addOnClickListener(R.id.iv_delete);
    }

    /**
     * Public so that a caller can rebind the bind/associate section of a row without a full
     * convert.
     */
    public void bindViews(EtcListResponse.Data.DataItem item, BaseViewHolder helper) {
        String vehicletype = item.getVehicletype();//1 公务车
        String isself = item.getIsself();
        String cardtype = item.getCardtype(); //卡类型 2 展示电子钱包
        //绑定状态 1 绑定
        String bindstatus = item.getBindstatus();


        // Type "1" always gives layout 0 whatever isself is; otherwise isself "1" gives layout 1
        // and anything else gives layout 2. For example, type "2" with isself "1" gives 1.
        int status = "1".equals(vehicletype) ? 0 : "1".equals(isself) ? 1 : 2;

        switch (status) {
            //第一种状态 type=1
            case 0:
                helper.getView(R.id.ll_bind).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_associate).setVisibility(View.GONE);
                helper.getView(R.id.view_line).setVisibility(View.GONE);
                // In layout 0 the associate link and divider are hidden and only the bind action
                // is shown.
                helper.getView(R.id.tv_bind).setVisibility(View.VISIBLE);

                // Bind status "1" selects the rebind label, and the card line is shown only in
                // that case.
                if (bindstatus.equals("1")) {
                    helper.setText(R.id.tv_bind, "换绑 >");
                } else {
                    helper.setText(R.id.tv_bind, "去绑定 >");
                }
                helper.getView(R.id.tv_num).setVisibility(bindstatus.equals("1") ? View.VISIBLE : View.GONE);
                helper.addOnClickListener(R.id.tv_bind);

                // Card type "2" shows the electronic-wallet text instead of a card number.
                if (cardtype.equals("2")) {
                    helper.setText(R.id.tv_num, mContext.getString(R.string.str_electronic_wallet));
                } else if (StringUtils.isNotEmpty(item.getBankcardno())) {
                    // Only the last four digits are kept behind a fixed prefix; for example a
                    // number ending in "6789" shows "**** 6789".
                    String maskedCardNo = "**** " + item.getBankcardno().substring(item.getBankcardno().length() - 4, item.getBankcardno().length());
                    helper.setText(R.id.tv_num, maskedCardNo);
                }
                break;
            //第二种状态 isSelf =1
            case 1:
                helper.getView(R.id.ll_bind).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_associate).setVisibility(View.VISIBLE);
                helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
                // In layout 1 the bind action is hidden for type "3" vehicles, while the associate
                // link stays visible.
                helper.getView(R.id.tv_bind).setVisibility(vehicletype.equals("3") ? View.GONE : View.VISIBLE);
                helper.addOnClickListener(R.id.ll_associate);
                helper.addOnClickListener(R.id.tv_bind);

                if (bindstatus.equals("1")) {
                    helper.setText(R.id.tv_bind, "换绑 >");
                } else {
                    helper.setText(R.id.tv_bind, "去绑定 >");
                }
                helper.getView(R.id.tv_num).setVisibility(bindstatus.equals("1") ? View.VISIBLE : View.GONE);

                if (cardtype.equals("2")) {
                    helper.setText(R.id.tv_num, mContext.getString(R.string.str_electronic_wallet));
                } else if (StringUtils.isNotEmpty(item.getBankcardno())) {
                    // This masked form starts with a leading space, unlike the one in layout 0.
                    String maskedCardNo = " **** " + item.getBankcardno().substring(item.getBankcardno().length() - 4, item.getBankcardno().length());
                    helper.setText(R.id.tv_num, maskedCardNo);
                }
                if (!StringUtils.isEmpty(item.getBindnum())) {
                    // The displayed count is bindnum minus one; for example "3" shows 2, and "1"
                    // or "0" shows 0.
                    if (Integer.valueOf(item.getBindnum()) > 1) {
                        helper.setText(R.id.tv_associate, "关联用户(" + (Integer.valueOf(item.getBindnum()) - 1) + ")");
                    } else {
                        helper.setText(R.id.tv_associate, "关联用户(0)");
                    }
                }
                break;
            //第三种状态 其他
            case 2:
                // Layout 2 hides the bind block, the associate link and the divider, so none of
                // the bind texts set above are visible.
                helper.getView(R.id.ll_bind).setVisibility(View.GONE);
                helper.getView(R.id.ll_associate).setVisibility(View.GONE);
                helper.getView(R.id.view_line).setVisibility(View.GONE);
                break;
        }

    }
}
