/*
 * Loads each banner picture into an ImageView with Glide. A null item shows the default banner
 * drawable. Any other item is treated as a LunboEntity: its picture URL is loaded when it is
 * non-empty, and otherwise its bundled image resource id is used, with the default drawable as
 * placeholder.
 */
package com.welmenix.etc.mvp.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.view.banner.loader.BannerLoader;
import com.welmenix.etc.bean.LunboBean;
import com.bumptech.glide.Glide;

public final class BannerImageLoader extends BannerLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView image) {
        // With no item there is nothing to read, so the default drawable is loaded without a
        // placeholder.
        if (path == null) {
            Glide.with(context).load(Integer.valueOf(R.drawable.lunbo_default)).into(image);
            return;
        }
        // A non-null item of any other type makes this cast throw ClassCastException.
        LunboBean.Data.LunboEntity bean = (LunboBean.Data.LunboEntity) path;
        // Prefer the remote picture, fall back to the bundled image resource
        Glide.with(context)
                .load(StringUtils.isNotEmpty(bean.getPictureurl()) ? bean.getPictureurl() : Integer.valueOf(bean.getImageId()))
                .placeholder(R.drawable.lunbo_default).dontAnimate().into(image);
    }
}
