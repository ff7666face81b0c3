/*
 * Loads the profile and the e-wallet balance shown on the mine page. loadMineInfo passes the
 * caller's request and loading flag to EtcApi. On success it keeps the whole response in mineInfo
 * and the wallet status in ewalletStatus, and shows the data to the view. loadEWalletInfo shows
 * only the balance amount. Both methods report errors through the view.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.MineInfoResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.ewallet.model.EWalletInfoResponse;
import com.welmenix.etc.mvp.view.MineInfoView;

/**
 * 我的页面-个人信息P
 *
 */

public class MinePresenter<T> extends WeakReferenceHolder<MineInfoView> {

  /**
   * Set only when a response carries data, so a failed or empty load keeps the previous value.
   */
  private MineInfoResponse mineInfo;

  private String ewalletStatus;//钱包状态

  public void setMineInfo(MineInfoResponse mineInfo) {
    this.mineInfo = mineInfo;
  }

  //查询个人信息
  public void loadMineInfo(Context context, boolean loading, SerializableMarker request) {
    Logger.log("getMineInfo-->", JsonUtils.toJson(request));
    EtcApi.queryMineInfo(context, request, loading, new ResponseCallback<MineInfoResponse>() {
      @Override
      public void onSuccess(MineInfoResponse mineInfoResponse) {
        // A response without data changes nothing and shows nothing, not even an error.
        if (mineInfoResponse.getData() != null) {
          setMineInfo(mineInfoResponse);
          if (getRef() != null) {
            getRef().showMineInfo(mineInfoResponse.getData());//显示个人信息
          }
          // The status is stored after the view update, and it is stored even when the view is
          // gone.
          ewalletStatus = mineInfoResponse.getData().getEwalletstatus();

        }
      }

      @Override
      public void onError(String errorInfo) {
        if (getRef() != null) {
          getRef().showMineInfoError(errorInfo);
        }
      }
    });
  }


  //获取个人钱包
  public void loadEWalletInfo(Context context) {
    EtcApi.queryEWalletInfo(context,new ResponseCallback<EWalletInfoResponse>() {
      @Override
      public void onSuccess(EWalletInfoResponse eWalletInfoResponse) {
        Logger.log("getEWalletInfo-->", JsonUtils.toJson(eWalletInfoResponse));
        // Only a response with data updates the balance. Otherwise the view is left as it is.
        if (eWalletInfoResponse != null && eWalletInfoResponse.getData() != null) {
          if (getRef() != null) {
            getRef().showWalletBalance(eWalletInfoResponse.getData().getAmt());
          }
        }
      }

      @Override
      public void onError(String errorInfo) {
        if (getRef() != null) {
          getRef().showError(errorInfo);
        }
      }
    });
  }


}
