package com.welmenix.etc.mvp.etc.contract;

import com.welmenix.etc.mvp.etc.model.EtcOrderListResponse;
import com.welmenix.etc.mvp.etc.model.EtcOrderLogisticsResponse;

import java.util.ArrayList;

public interface EtcOrderContract {
    /**
     * Screen callbacks for the ETC order flow: the order list, one order's detail, logistics,
     * cancellation and loading state.
     */
    interface View {
        void showStatus(int position, boolean isCancel);

        void showOrderDetail(EtcOrderListResponse.ExpressBean express);

        void showLogistics(EtcOrderLogisticsResponse response, String state);

        void showError(String error);

        void showOrderList(ArrayList<EtcOrderListResponse.ExpressBean> list);

        void showLoading();

        void hideLoading();
        void showEmptyView();
        void showCancelSuccess();
    }

}
