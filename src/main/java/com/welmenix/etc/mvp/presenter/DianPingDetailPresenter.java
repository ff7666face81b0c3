/*
 * Fetches details for one shop from an external open-platform endpoint and passes the parsed reply
 * to the attached view. Each call builds a fresh parameter map, signs it with an MD5 signature
 * over all the other parameters, and posts it. shopId and session are sent only when set, so set
 * them before calling loadDetail.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.net.HttpClient;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.SignUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.DianPingDetailResponse;
import com.welmenix.etc.crash.storage.BankCardUtils;
import com.welmenix.etc.crash.storage.DeviceUtil;
import com.welmenix.etc.mvp.view.DianPingDetailView;

import java.util.HashMap;
import java.util.Map;

public class DianPingDetailPresenter extends WeakReferenceHolder<DianPingDetailView> {
    private String shopId;
    private String session;

    public DianPingDetailPresenter() {
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void loadDetail(Context context) {
        Map<String, String> param = new HashMap<>();
        param.put("app_key", "YOUR_APP_KEY");
        param.put("deviceId", DeviceUtil.getDeviceId(context));
        if (!StringUtils.isEmpty(shopId)) {
            param.put("openshopid", shopId);
        }
        // The current time in milliseconds is handed to DateUtil as text, and the formatted result
        // is sent and signed.
        param.put("timestamp", DateUtil.formatMillisToDateTime("" + System.currentTimeMillis()));
        param.put("format", "json");
        param.put("v", "1");
        param.put("sign_method", "MD5");
        // session is tested with BankCardUtils.isEmpty, so a null or empty session is left out.
        if (!BankCardUtils.isEmpty(session)) {
            param.put("session", session);
        }
        try {
            // sign is added last so it covers every other entry; if signing throws, the request is
            // still posted without it.
            param.put("sign", SignUtils.sign(param, "YOUR_APP_SECRET", "MD5"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpClient.post("https://openapi.dianping.com/router/poiinfo/detailinfo", param, new HttpClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DianPingDetailResponse detail = JsonUtils.<DianPingDetailResponse>fromJson(result, DianPingDetailResponse.class);
                Logger.debug("poiinfo", JsonUtils.toJson(result));

                if (getRef() != null) {
                    getRef().showDianPingDetail(detail);
                }
            }

            // Failures are only logged, and the view gets no callback.
            @Override
            public void onFailure(Exception e) {
                Logger.debug("DianPingActivity", e.getMessage());
            }
        });
    }
}
