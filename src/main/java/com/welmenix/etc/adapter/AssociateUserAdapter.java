/*
 * Binds each associated-person item to a row, showing the name, a masked phone number and a
 * clickable unbind control whose clicks the adapter's item-child click listener receives.
 */
package com.welmenix.etc.adapter;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.bean.AssociateResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AssociateUserAdapter extends BaseQuickAdapter<AssociateResponse.Data.AssociateItem, BaseViewHolder> {
    public AssociateUserAdapter() {
        super(R.layout.item_associte_user, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AssociateResponse.Data.AssociateItem associateItem) {
        baseViewHolder.setText(2131231864, associateItem.getPeople_name());
        if(StringUtils.isNotEmpty(associateItem.getPeople_tel())) {
            // The phone must have at least four characters; the first three and last four are kept
            // and the middle becomes four stars, so "12345678901" shows as "123****8901".
            baseViewHolder.setText(R.id.tv_phone, associateItem.getPeople_tel().substring(0, 3) + "****" + associateItem.getPeople_tel().substring(associateItem.getPeople_tel().length()-4, associateItem.getPeople_tel().length()));
        }
        baseViewHolder.addOnClickListener(R.id.tv_unbind);
    }
}
