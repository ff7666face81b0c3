/*
 * Sends the order-screen network requests through the shared HttpManager instance. Each method
 * builds a fresh callback adapter, which turns the parsed reply into onSuccess or onFailure on the
 * caller's ResponseCallback.
 */
package com.welmenix.etc.mvp.etc.model;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.HttpManager;

public final class EtcOrderModel {
    private final HttpManager httpManager;

    public void queryOrderList(Context context, EtcOrderListRequest request, ResponseCallback<EtcOrderListResponse> callBack) {
        try {
            // The adapter receives the target class, so the reply is parsed as
            // EtcOrderListResponse. The fourth argument is false here and in queryOrderLogistics
            // but true in cancelOrder.
            httpManager.sendEncryptedSimple(context, "order/apporderlist", request, false, new OrderListCallback(callBack, EtcOrderListResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            // If sending throws, the callback gets only onComplete, with neither onSuccess nor
            // onFailure.
            callBack.onComplete();
        }

    }

    public void queryOrderLogistics(Context context, EtcOrderDetailRequest request, ResponseCallback<EtcOrderLogisticsResponse> callBack) {
        try {
            httpManager.sendEncryptedSimple(context, "order/apporderlistbylistno", request, false, new OrderLogisticsCallback(callBack, EtcOrderLogisticsResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onComplete();
        }

    }

    /**
     * The request is an EtcOrderListResponse reused as the cancel request, and the reply is parsed
     * only as a plain BaseResponse.
     */
    public void cancelOrder(Context context, EtcOrderListResponse request, ResponseCallback<BaseResponse> callBack) {
        try {
            httpManager.sendEncryptedSimple(context, "sgw/etc/gd/canclelise", request, true, new CancelOrderCallback(callBack, BaseResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onComplete();
        }

    }

    public EtcOrderModel() {
        httpManager = HttpManager.getInstance();
    }
}
