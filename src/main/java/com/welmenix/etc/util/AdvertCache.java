/*
 * Keeps one splash advert on disk and in SharedPreferences, and picks the image variant and height
 * that fit the screen. fetchAdvert asks the server for an advert and saves its record right away
 * when the image is already cached; otherwise it downloads the image first and saves the record
 * from the download callback. loadCachedAdvert reads the saved JSON lazily and memoizes it in
 * cachedAdvert, which saveAdvert resets. computeImageSize separately fills imageName and
 * imageHeight for the getters.
 */
package com.welmenix.etc.util;

import android.content.Context;
import android.text.TextUtils;

import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.util.DensityUtil;
import com.welmenix.etc.base.util.DownloadManager;
import com.welmenix.etc.base.util.FileUtils;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.login.model.AdvertBean;
import com.welmenix.etc.mvp.login.model.AdvertResponse;

import java.util.HashMap;
import java.util.Map;

public class AdvertCache {

    private String cacheDir = FileUtils.getOrCreateDir("AdvertCache");
    /**
     * Latest advert from the server, set before any download starts so the download callback can
     * persist it.
     */
    private AdvertBean advert;
    /**
     * Memoized persisted advert; null means the next read goes back to SharedPreferences.
     */
    private AdvertBean cachedAdvert;

    // height / width ratios of the supported advert image sizes
    private float ratio1 = 1920f / 1080f;
    private float ratio2 = 2244f / 1080f;
    private float ratio3 = 2340f / 1080f;
    private float ratio4 = 2160f / 1080f;
    private float[] knownRatios = new float[]{ratio1, ratio2, ratio3, ratio4};

    private String imageName;
    private int imageHeight;


    public static AdvertCache getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final AdvertCache instance = new AdvertCache();
    }

    private AdvertCache() {
    }

    /**
     * Picks the nearest known ratio and sets the image name and a height that is a fixed fraction
     * of MyApplication.screenHeight. findClosestRatio returns an element of knownRatios, so the ==
     * tests match exactly. Example: a 1080x2340 screen gives the same float as ratio3, and a
     * screen height of 2340 gives (int)(0.799 * 2340) = 1869.
     */
    public void computeImageSize(Context context) {
        int[] physicalSize = DensityUtil.getScreenSize(context);
        float heightWidthRatio = (float) physicalSize[1] / physicalSize[0];
        float ratio = findClosestRatio(heightWidthRatio, knownRatios);

        int height = MyApplication.screenHeight;

        if (ratio == ratio1) {
            imageHeight = (int) (0.762f * height);
            imageName = "1080_1920.png";
        } else if (ratio == ratio2) {
            imageHeight = (int) (0.789f * height);
            imageName = "1080_2244.png";
        } else if (ratio == ratio3) {
            imageHeight = (int) (0.799f * height);
            imageName = "1080_2340.png";
        } else if (ratio == ratio4) {
            imageHeight = (int) (0.781f * height);
            imageName = "1080_2160.png";
        }
    }

    /**
     * The result arrives asynchronously in the callback, so nothing is cached when this method
     * returns.
     */
    public void fetchAdvert(Context context) {
        int[] physicalSize = DensityUtil.getScreenSize(context);
        float heightWidthRatio = (float) physicalSize[1] / physicalSize[0];

        Map<String, String> map = new HashMap<>();
        map.put("resolution", String.valueOf(heightWidthRatio));
        EtcApi.queryAdvert(context, map, new ResponseCallback<AdvertResponse>() {
            @Override
            public void onSuccess(AdvertResponse response) {
                if (response != null) {
                    if (response.getData() == null) {
                        return;
                    }

                    advert = response.getData();

                    // The image is already on disk under the file name taken from its URL, so only
                    // the record needs saving.
                    String path = cacheDir + DownloadManager.fileNameFromUrl(advert.getUrl());
                    if (FileUtils.isFileExists(path)) {
                        saveAdvert();
                    } else {
                        // hasCachedImage is checked first, so loadCachedAdvert is non-null when
                        // getUrl is called on it.
                        if (!hasCachedImage() || !advert.getUrl().equals(loadCachedAdvert().getUrl())) {
                            DownloadManager.getInstance().download(advert.getUrl(), cacheDir, new AdvertDownloadCallback());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Only this not-found message clears the image directory; other failures keep the
                // cache.
                if (message.equals("请求数据不存在")) {
                    clearCache();
                }
            }

        });
    }

    /**
     * Saves the advert record only when the download reports success; failures and errors are just
     * logged.
     */
    private class AdvertDownloadCallback implements DownloadManager.DownloadListener {

        @Override
        public void onSuccess() {
            Logger.log("广告下载--------完成");
            if (advert == null) {
                return;
            }
            saveAdvert();
        }

        @Override
        public void onFailure() {
            Logger.log("广告下载--------失败");
        }

        @Override
        public void onError() {
            Logger.log("广告下载--------异常");
        }

        @Override
        public void onProgress(int progress) {

        }
    }

    /**
     * Dropping the memoized copy makes the next loadCachedAdvert read the record just written
     * instead of a stale one.
     */
    private void saveAdvert() {
        // clear memory cached
        cachedAdvert = null;
        SpUtils.putString("advert", "data", JsonUtils.toJson(advert));
    }

    /**
     * True only when a record is saved and the image file named from its URL exists.
     */
    public boolean hasCachedImage() {
        AdvertBean advert = loadCachedAdvert();
        if (advert == null) {
            return false;
        }
        return FileUtils.isFileExists(getCachePath());
    }

    /**
     * Needs a saved advert, since loadCachedAdvert can return null; check hasCachedImage first.
     */
    public String getCachePath() {
        return cacheDir + DownloadManager.fileNameFromUrl(loadCachedAdvert().getUrl());
    }

    private AdvertBean loadCachedAdvert() {
        if (cachedAdvert != null) {
            return cachedAdvert;
        }

        String advertData = SpUtils.getString("advert", "data");
        if (TextUtils.isEmpty(advertData)) {
            return null;
        }

        cachedAdvert = JsonUtils.fromJson(advertData, AdvertBean.class);

        return cachedAdvert;
    }

    public AdvertBean getAdvert() {
        return loadCachedAdvert();
    }

    /**
     * Removes only the image directory; the saved record stays, but hasCachedImage turns false
     * because the file is gone.
     */
    public void clearCache() {
        deleteFile(cacheDir);
    }

    public void deleteFile(String path) {
        if (FileUtils.isFileExists(path)) {
            FileUtils.deleteByPath(path);
        }
    }

    public String getImageName() {
        return imageName;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Stops at the first ratio larger than the input and returns whichever of it and its
     * predecessor is nearer, ties going to the larger one. An exact match returns at once, and
     * with no larger ratio the last element is returned. Example: input 1.9 stops at index 1
     * (2.0778); the gaps are 0.1222 below and 0.1778 above, so ratio1 is returned.
     */
    private float findClosestRatio(float ratio, float[] ratios) {
        if (ratios == null) {
            return -1f;
        }

        if (ratios.length == 1) {
            return ratios[0];
        }

        int index = -1;
        for (int i = 0; i < ratios.length; i++) {
            if (ratios[i] > ratio) {
                index = i;
                break;
            } else if (ratios[i] == ratio) {
                return ratio;
            }
        }

        if (index == -1) {
            return ratios[ratios.length - 1];
        }

        if (index == 0) {
            return ratios[0];
        }

        float lowerGap = ratio - ratios[index - 1];
        float upperGap = ratios[index] - ratio;

        return lowerGap < upperGap ? ratios[index - 1] : ratios[index];
    }

}
