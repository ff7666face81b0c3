// Stand-in for the image banner library (youth banner) that the app carried under its own package (not served).
package com.welmenix.etc.base.view.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Puts one banner item's picture into its ImageView. */
public abstract class BannerLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
