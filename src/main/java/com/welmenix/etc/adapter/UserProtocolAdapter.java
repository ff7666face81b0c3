/*
 * Shows each user-protocol item's agreement name in its row; a null item leaves the row as it was.
 */
package com.welmenix.etc.adapter;

import com.welmenix.etc.R;
import com.welmenix.etc.mvp.setting.model.UserProtocalResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class UserProtocolAdapter extends BaseQuickAdapter<UserProtocalResponse.Data.UserProtocalItem, BaseViewHolder> {

    public UserProtocolAdapter() {
        super(R.layout.item_user_protocal);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, UserProtocalResponse.Data.UserProtocalItem userProtocalItem) {
        // A null item skips binding, so a recycled row keeps the previous name.
        if (userProtocalItem != null) {
            if (viewHolder == null) {
                throw new NullPointerException();
            }
            viewHolder.setText(R.id.tv_protocal_name, userProtocalItem.getAgreementname());
        }
    }

}
