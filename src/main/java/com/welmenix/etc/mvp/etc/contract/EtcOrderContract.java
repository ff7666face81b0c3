/*
 * Groups the view callbacks for the ETC order screens: showing an order list, an empty list or a
 * failed load, showing one order's detail and logistics, and reporting cancellation success and
 * errors.
 */
package com.welmenix.etc.mvp.etc.contract;

import com.welmenix.etc.mvp.etc.model.EtcOrderListResponse;
import com.welmenix.etc.mvp.etc.model.EtcOrderLogisticsResponse;

import java.util.ArrayList;

public interface EtcOrderContract {
    interface View {
        void removeCancelledOrder(int position, boolean isCancel);

        void showOrderDetail(EtcOrderListResponse.ExpressBean express);

        /**
         * state arrives as its own argument beside the logistics response rather than being read
         * from it.
         */
        void showLogistics(EtcOrderLogisticsResponse response, String state);

        void showError(String error);

        void showOrderList(ArrayList<EtcOrderListResponse.ExpressBean> list);

        void showNoOrders();

        void showLoadError();
        void hideLoadingView();
        void showCancelSuccess();
    }

}
