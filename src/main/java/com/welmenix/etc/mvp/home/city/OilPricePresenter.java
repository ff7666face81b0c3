/*
 * Shows oil prices for a given province on an OilPriceView. It displays the province name first,
 * then queries EtcApi with the province under the "city" key and passes the data, or null when
 * there is none, to the view. On failure the view gets both the failure text and a null price, and
 * every step is skipped once getRef() returns null.
 */
package com.welmenix.etc.mvp.home.city;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.home.model.OilPriceResponse;
import com.welmenix.etc.mvp.home.view.OilPriceView;

import java.util.HashMap;
import java.util.Map;

public final class OilPricePresenter extends WeakReferenceHolder<OilPriceView> {

    public final void loadOilPriceByProvince(Context context, String province) {
        if (getRef() == null) {
            return;
        }
        // The province is shown before the request, so it stays visible whatever the response is.
        getRef().showProvince(province);
        Map<String, String> params = new HashMap<>();
        params.put("city", province);
        EtcApi.queryOilPriceWithFlag(context, params, true, new ResponseCallback<OilPriceResponse>() {
            @Override
            public void onSuccess(OilPriceResponse bean) {
                if (getRef() == null) {
                    return;
                }
                if (bean == null || bean.getData() == null) {
                    getRef().showOilPrice((OilPriceResponse.OilPriceBean) null);
                } else {
                    getRef().showOilPrice(bean.getData());
                }
            }

            @Override
            public void onFailure(String fail) {
                if (getRef() == null) {
                    return;
                }
                // The message is shown first, then the price area is cleared with null.
                getRef().showFailMessage(fail);
                getRef().showOilPrice((OilPriceResponse.OilPriceBean) null);
            }
        });
    }
}
