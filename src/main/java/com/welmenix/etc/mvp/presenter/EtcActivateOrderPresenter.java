/*
 * Lists the ETC orders waiting for activation and, for the order the user picks, asks the server
 * for its order number. loadOrders fills orders from a single request of up to 1000 entries. The
 * view then picks an entry through setSelectedIndex, and queryOrder reads the plate and plate
 * color at that index. On success queryOrder keeps the returned channel, which is readable through
 * getChannel2, and opens the upload page with the order number.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.PlateColorCode;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.EtcActivateInfoRequest;
import com.welmenix.etc.bean.EtcActivateInfoResponse;
import com.welmenix.etc.bean.EtcActivateOrderQueryRequest;
import com.welmenix.etc.bean.EtcActivateOrderQueryResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.view.StringResultView;

import java.util.ArrayList;
import java.util.List;

public class EtcActivateOrderPresenter<T> extends WeakReferenceHolder<StringResultView> {

  /**
   * Stays -1 until the view picks an order. queryOrder calls orders.get with this value, so it
   * must be a valid position in orders before that call.
   */
  private int selectedIndex = -1;//选中的索引
  private EtcActivateInfoRequest infoRequest = new EtcActivateInfoRequest();//查询订单列表参数
  private EtcActivateOrderQueryRequest orderQueryRequest = new EtcActivateOrderQueryRequest();//查询单号参数
  private String channel;

  /**
   * getOrders returns this list itself, so the view sees the same list that loadOrders clears and
   * refills.
   */
  List<EtcActivateInfoResponse.Data.DataItem> orders = new ArrayList<>();//订单列表

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int index) {
    selectedIndex = index;
  }


  public List<EtcActivateInfoResponse.Data.DataItem> getOrders() {
    return orders;
  }

  public String getChannel2() {
    return channel;
  }


  //获取ETC待激活列表
  public void loadOrders(Context context) {
    // Only page 1 with a size of 1000 is requested, so orders past the first 1000 are never
    // fetched.
    infoRequest.setPageno("1");
    infoRequest.setPagesize("1000");
    infoRequest.setCheckstatus("3");
    EtcApi.queryEtcActivateInfo(context, infoRequest, new ResponseCallback<EtcActivateInfoResponse>() {
      @Override
      public void onSuccess(EtcActivateInfoResponse response) {
        Logger.log("etcActivateOrderlist-->", JsonUtils.toJson(response));
        // Cleared first, so an empty or missing list leaves orders empty; the view gets
        // showFirstOrder only with at least one order, otherwise showNoOrders.
        orders.clear();
        if (response != null && response.getData().getOrderList() !=null && response.getData().getOrderList().size() > 0) {
          orders.addAll(response.getData().getOrderList());
          if ((null != getRef())) {
            getRef().showFirstOrder();
          }
        }else {
          if ((null != getRef())) {
            getRef().showNoOrders();
          }
        }
      }

      @Override
      public void onError(String errorInfo) {
        if ((null != getRef())) {
          getRef().showError(errorInfo);
        }
      }
    });
  }

  //获取待激活ETC下订单
  public void queryOrder(Context context) {
    // The channel is sent empty. The channel from the response is stored below.
    orderQueryRequest.setChannel("");//渠道
    orderQueryRequest.setVehiclePlate(orders.get(selectedIndex).getPlatenum());//车牌号
    // The order's plate color goes through PlateColorCode.getColorCode, and the request carries
    // that result rather than the raw value.
    orderQueryRequest.setVehiclePlateColor(PlateColorCode.getColorCode(orders.get(selectedIndex).getPlatecolor()));//车牌颜色
    EtcApi.queryEtcActivateOrder(context, orderQueryRequest, new ResponseCallback<EtcActivateOrderQueryResponse>() {
      @Override
      public void onSuccess(EtcActivateOrderQueryResponse response) {
        Logger.log("etcActivateOrderQuery-->", JsonUtils.toJson(response));
        // Without an order number nothing happens: channel keeps its old value and the view is not
        // told.
        if (response != null && response.getData().getListno() !=null ) {
          channel = response.getData().getChannel();
            if ((null != getRef())) {
              getRef().openUploadPage(response.getData().getListno());
            }
        }
      }

      @Override
      public void onError(String errorInfo) {
        // Errors here go to showResult, while loadOrders errors go to showError.
        if ((null != getRef())) {
          getRef().showResult(errorInfo);
        }
      }
    });
  }
}
