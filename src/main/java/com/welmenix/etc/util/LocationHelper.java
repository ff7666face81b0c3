/*
 * Wraps an AMap location client for a single low-power fix. The constructor configures the client
 * and startLocation starts it. onLocationChanged then either stores a fix that has a city in
 * UserSession and reports it, or reports the error code. After each callback the client is
 * stopped, and destroy stops and releases it.
 */
package com.welmenix.etc.util;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper implements AMapLocationListener {

    private Context context;
    private LocationCallback callback;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;

    public interface LocationCallback {
        void onLocationError(int code);

        void onLocationReceived(AMapLocation location);
    }

    public LocationHelper(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;

        initLocationClient();
    }

    private void initLocationClient() {
        locationClient = new AMapLocationClient(context);
        clientOption = new AMapLocationClientOption();

        locationClient.setLocationListener(this);

        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // only once
        clientOption.setOnceLocation(true);
        // interval 2s
        clientOption.setInterval(2000);

        // setup
        locationClient.setLocationOption(clientOption);
    }

    /**
     * Stops a running request first, so each call begins a fresh one-shot fix.
     */
    public void startLocation() {
        if (locationClient.isStarted()) {
            locationClient.stopLocation();
        }

        locationClient.startLocation();
    }

    public void stopLocation() {
        if (locationClient.isStarted()) {
            locationClient.stopLocation();
        }
    }

    public void destroy() {
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
            locationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // A fix counts only with error code 0 and a non-empty city; a fix with code 0 but no
            // city is passed to onLocationError with code 0.
            if (aMapLocation.getErrorCode() == 0 && !TextUtils.isEmpty(aMapLocation.getCity())) {
                UserSession.INSTANCE.setLocation(aMapLocation);

                if (callback != null) {
                    callback.onLocationReceived(aMapLocation);
                }
            } else {
                if (callback != null) {
                    callback.onLocationError(aMapLocation.getErrorCode());
                }
            }
        }

        // Also runs for a null result, so the client is stopped after every callback.
        stopLocation();
    }

}
