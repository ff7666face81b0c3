/*
 * Shows hint rows for offline installation, each built from a map that must supply an "imageId"
 * and a "subTitle" entry. The subtitle is drawn in a font loaded from the app's assets.
 */
package com.welmenix.etc.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/**
 * 离线安装提示
 */
public class OfflineInstallHintAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public OfflineInstallHintAdapter() {
        super(R.layout.item_etc_offline_install_hint);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // The image id is converted with toString and then parsed, so it may be stored as an
        // Integer or as a numeric String.
        helper.setImageResource(R.id.iv_icon, Integer.parseInt(item.get("imageId").toString()));
        TextView tv_sub_title = (TextView) helper.getView(R.id.tv_sub_title);
        // The font file is loaded from assets again on every bind.
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "hyk2gjm.ttf");
        tv_sub_title.setTypeface(face);
        tv_sub_title.setText(item.get("subTitle").toString());
    }
}
