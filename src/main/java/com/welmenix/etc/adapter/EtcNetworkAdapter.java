/*
 * Lists ETC service sites, each row showing name, address, distance and a photo. Tapping a row
 * opens a site map screen for that site, which receives the site as JSON in the "SiteMap" extra. A
 * phone button asks for confirmation before opening the dialer.
 */
package com.welmenix.etc.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.mvp.serve.model.EtcNetworkResponse;
import com.welmenix.etc.mvp.serve.view.SiteMapActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class EtcNetworkAdapter
        extends BaseQuickAdapter<EtcNetworkResponse.Data.Etcnetwork, BaseViewHolder>  {


    @Override
    protected void convert( BaseViewHolder helper,  EtcNetworkResponse.Data.Etcnetwork item) {
        // A null or empty address or name shows "暂未获取" instead. A missing distance shows "未知";
        // otherwise the distance gets a "km" suffix, so "2.5" becomes "2.5km".
        helper.setText(2131230763, ((item.getAddr()!=null && item.getAddr().length()!=0 ? false : true)  ? "暂未获取" : item.getAddr()));
        helper.setText( R.id.title, ((item.getNetworkname()!=null && item.getNetworkname().length()!=0?false:true)  ? "暂未获取" : item.getNetworkname()));
        helper.setText( R.id.distance, ((item.getDistance()!=null && item.getDistance().length()!=0?false:true)  ? "未知" : item.getDistance() + "km"));

        GlideUtils.getInstance().loadImageNoCache(mContext, item.getPhoto(), (ImageView) helper.getView(2131231082), R.drawable.etc_service_icon);
        helper.itemView.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick( View v) {
                Intent intent = new Intent( EtcNetworkAdapter.this.mContext,
                    SiteMapActivity.class);
                // The whole item is serialised, so the map screen gets every field of the site.
                intent.putExtra("SiteMap", JsonUtils.toJson(item));
                EtcNetworkAdapter.this.mContext.startActivity(intent);
            }
        });

        ((AppCompatImageView)helper.getView(R.id.tel)).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick( View v) {
                // The tel button goes through dialPhone's confirmation instead of dialing at once.
                EtcNetworkAdapter.this.dialPhone(item.getPhone());
            }
        });
    }

    
    /**
     * Shows a dialog with the number, and only its call button opens the dialer. ACTION_DIAL with
     * a tel: URI fills in the number without placing the call. The dialog is dismissed after the
     * dialer is started.
     */
    public final void dialPhone( String tel) {
        final CommonHintDialog dialog = new CommonHintDialog( this.mContext, "拨打电话", tel);
        dialog.setRightButton("呼叫", new ThrottleClickListener() {
            @Override
            protected void onValidClick( View v) {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
                EtcNetworkAdapter.this.mContext.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * No list is passed, so the adapter starts empty until data is set.
     */
    public EtcNetworkAdapter() {
        super(R.layout.item_etcnetwork_layout);
    }

}
