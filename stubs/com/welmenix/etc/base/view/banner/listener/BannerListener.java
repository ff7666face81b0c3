// Stand-in for the image banner library (youth banner) that the app carried under its own package (not served).
package com.welmenix.etc.base.view.banner.listener;

public interface BannerListener {
    void onBannerClick(int position);
}
