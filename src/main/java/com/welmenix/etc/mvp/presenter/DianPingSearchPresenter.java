/*
 * Searches an external open platform for shops near a stored location and hands the results to the
 * attached view. fetchToken gets an access token with a GET request and keeps it in session.
 * search then builds a parameter map with the coordinates, the token if one has arrived, and an
 * MD5 signature, and posts it. Call updateLocation or the coordinate setters, and let fetchToken
 * succeed, before search; otherwise the request goes out with 0,0 coordinates or without a
 * session.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.net.HttpClient;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.SignUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.DianPingSearchResponse;
import com.welmenix.etc.bean.DianPingSessionResponse;
import com.welmenix.etc.crash.storage.DeviceUtil;
import com.welmenix.etc.mvp.view.DianPingSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DianPingSearchPresenter<T> extends WeakReferenceHolder<DianPingSearchView> {
    private float latitude;
    private float longitude;
    private DianPingSessionResponse session;
    /**
     * Kept for the caller through getSearching and setSearching; the constructor starts it as
     * false.
     */
    private boolean searching;
    /**
     * Returned by getShopList for the caller to fill; search itself passes its results straight to
     * the view.
     */
    private List<DianPingSearchResponse.Data.ShopInfo> shopList;

    public DianPingSearchPresenter() {
        this.searching = false;
        this.shopList = new ArrayList<>();
    }

    public void fetchToken() {
        List<HttpClient.NameValue> params = new ArrayList<>();
        params.add(new HttpClient.NameValue("app_key", "YOUR_APP_KEY"));
        params.add(new HttpClient.NameValue("app_secret", "YOUR_APP_SECRET"));
        params.add(new HttpClient.NameValue("grant_type", "authorize_platform"));

        HttpClient.get("https://openapi.dianping.com/router/oauth/token", new HttpClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The parsed token replaces any earlier one, and the view is told only after it is
                // stored, so a search started from onSessionSuccess sees it.
                session = JsonUtils.<DianPingSessionResponse>fromJson(result, DianPingSessionResponse.class);

                if (getRef() != null) {
                    getRef().onSessionSuccess();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.debug("DianPingActivity", e.getMessage());
            }
        }, params);
    }

    public void search(Context context) {
        Map<String, String> param = new HashMap<>();
        param.put("app_key", "YOUR_APP_KEY");
        param.put("deviceId", DeviceUtil.getDeviceId(context));

        // Coordinates are sent as the float's string form; for example, 31.2304f becomes
        // "31.2304".
        param.put("longitude", "" + longitude);
        param.put("latitude", "" + latitude);
        param.put("timestamp", DateUtil.formatMillisToDateTime("" + System.currentTimeMillis()));
        param.put("format", "json");
        param.put("v", "1");
        param.put("sign_method", "MD5");
        if (session != null) {
            param.put("session", session.getAccess_token());
        }
        try {
            // sign is computed after all other entries, including the token, are in the map; if
            // signing throws, the request goes without it.
            param.put("sign", SignUtils.sign(param, "YOUR_APP_SECRET", "MD5"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpClient.post("https://openapi.dianping.com/router/poiinfo/commonsearch", param, new HttpClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DianPingSearchResponse searchResult = JsonUtils.<DianPingSearchResponse>fromJson(result, DianPingSearchResponse.class);
                Logger.debug("DianPingActivity", JsonUtils.toJson(searchResult));

                // A missing view, a null reply or an empty result list ends the callback without
                // notice, so the view sees only non-empty searches.
                if (getRef() == null
                        || searchResult == null
                        || searchResult.getData() == null
                        || searchResult.getData().getResults() == null
                        || searchResult.getData().getResults().size() <= 0) {
                    return;
                }

                getRef().showDianPingSearch(searchResult);
            }

            @Override
            public void onFailure(Exception e) {
                Logger.debug("DianPingActivity", e.getMessage());
            }
        });
    }

    public DianPingSessionResponse getSession() {
        return session;
    }

    public void updateLocation(AMapLocation amLocation) {
        // The double is turned into text and parsed back as a float, which keeps about seven
        // significant digits, so 31.2304167 is stored close to 31.230417.
        latitude = Float.parseFloat("" + amLocation.getLatitude());
        longitude = Float.parseFloat("" + amLocation.getLongitude());
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }


    public boolean getSearching() {
        return searching;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    public List<DianPingSearchResponse.Data.ShopInfo> getShopList() {
        return shopList;
    }
}
