/*
 * Backs the ETC list screen: it loads the user's ETC records, runs an operation on a record, loads
 * the bank cards bound to a record, and binds or changes a bound card. Results land in etcItems
 * and cardItems, which the view reads back through getEtcList and getCardList after the matching
 * callback. selectedIndex, cardType, needRefresh, changeBean and changeRequest are only held here
 * for the view. The binding methods send whatever object they receive, which may be the one from
 * getChangeRequest or getChangeBean. Callbacks reach the EtcOperateView only when getRef() is not
 * null.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.ChangeBindingBankCardBean;
import com.welmenix.etc.bean.ChangeBindingBankCardRequest;
import com.welmenix.etc.bean.EtcListResponse;
import com.welmenix.etc.bean.OperateEtcRequest;
import com.welmenix.etc.bean.OperateEtcResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.bankcard.model.MyCardListResponse;
import com.welmenix.etc.mvp.view.EtcOperateView;

import java.util.ArrayList;
import java.util.List;

/**
 * ETC列表P
 *
 */

public class EtcListPresenter<T> extends WeakReferenceHolder<EtcOperateView> {

  List<EtcListResponse.Data.DataItem> etcItems = new ArrayList<>();//列表
  private List<MyCardListResponse.Data.CardListItem> cardItems = new ArrayList<>();//绑定卡列表
  /**
   * -1 means nothing is selected. The value is stored for the view and never read by a request
   * method here.
   */
  private int selectedIndex = -1;//选中的索引
  private ChangeBindingBankCardBean changeBean = new ChangeBindingBankCardBean();
  private ChangeBindingBankCardRequest changeRequest = new ChangeBindingBankCardRequest();
  /**
   * Starts at 0 and is held for the view. No request method here reads it.
   */
  private int cardType = 0;
  /**
   * A flag the view sets and reads. Nothing in this class changes it.
   */
  private boolean needRefresh = false;

  //获取ETC列表
  public void loadEtcList(Context mContext) {
    EtcApi.queryEtcList(mContext, new SerializableMarker(), new ResponseCallback<EtcListResponse>() {
      @Override
      public void onSuccess(EtcListResponse etcListResponse) {
        // The list is cleared before the null checks. A response without a list therefore leaves
        // etcItems empty, and the view still gets showEtcList.
        etcItems.clear();
        if (etcListResponse != null && etcListResponse.getData() != null && etcListResponse.getData().getETCList() != null) {
          etcItems.addAll(etcListResponse.getData().getETCList());
        }
        if ((getRef() != null)) {
          getRef().showEtcList();
        }
      }

      @Override
      public void onError(String errorInfo) {
        if ((getRef() != null)) {
          getRef().showError(errorInfo);
        }
      }
    });
  }


  //操作ETC列表
  public void operateEtc(final Context mContext, OperateEtcRequest data, final String operateType) {
    // operateType is not sent to the server. It is handed back with the response so the view knows
    // which operation finished.
    EtcApi.operateEtc(mContext, data, new ResponseCallback<OperateEtcResponse>() {
      @Override
      public void onSuccess(OperateEtcResponse operateEtcResponse) {
        Logger.log("aaa--->ETCListPresenter.onSuccess", operateEtcResponse.toString());
        if ((getRef() != null)) {
          getRef().showOperateResult(operateEtcResponse, operateType);
        }
      }

      @Override
      public void onError(String errorInfo) {
        if ((getRef() != null)) {
          // Every operation failure is reported through showDeleteFailed, whatever operateType
          // was.
          getRef().showDeleteFailed(errorInfo);
        }
      }
    });
  }


  //加载绑卡列表
  public void loadCardList(Context context, EtcListResponse.Data.DataItem item) {
    EtcApi.searchBindCard(context, item, true, new ResponseCallback<MyCardListResponse>() {
      @Override
      public void onSuccess(MyCardListResponse response) {
        // Unlike etcItems, cardItems is cleared only when a card list arrives. A response without
        // one keeps the previous cards, while onCardListLoaded still fires.
        if (response != null && response.getData() != null && response.getData().getCardList() != null) {
          cardItems.clear();
          cardItems.addAll(response.getData().getCardList());
        }
        if ((getRef() != null)) {
          getRef().onCardListLoaded();
        }
      }

      @Override
      public void onError(String error) {
        if ((getRef() != null)) {
          getRef().showWarning(error);
        }
      }
    });
  }


  //请求绑卡
  public void changeBindingCard(Context context, ChangeBindingBankCardRequest data) {
    // changeBindingCard and submitBindingCard handle results the same way. They differ only in the
    // EtcApi call and the request type.
    EtcApi.bindBankCard(context, data, new ResponseCallback<BaseResponse>() {
      @Override
      public void onSuccess(BaseResponse result) {
        Logger.log("aaa--->ETCListPresenter.onSuccess", result.toString());
        if ((getRef() != null)) {
          getRef().showBaseResult(result);
        }
      }

      @Override
      public void onError(String errorInfo) {
        if ((getRef() != null)) {
          // Binding failures go to showTip, while loadCardList failures go to showWarning.
          getRef().showTip(errorInfo);
        }
      }
    });
  }


  //更改绑卡
  public void submitBindingCard(Context context,ChangeBindingBankCardBean data) {
    EtcApi.updateBindCard(context,data, new ResponseCallback<BaseResponse>() {
      @Override
      public void onSuccess(BaseResponse result) {
        Logger.log("aaa--->ETCListPresenter.onSuccess", result.toString());
        if ((getRef() != null)) {
          getRef().showBaseResult(result);
        }
      }

      @Override
      public void onError(String errorInfo) {
        if ((getRef() != null)) {
          getRef().showTip(errorInfo);
        }
      }
    });
  }


  public List<MyCardListResponse.Data.CardListItem> getCardList() {
    return cardItems;
  }


  public int getSelectedIndex() {
    return selectedIndex;
  }


  public void setSelectedIndex(int index) {
    selectedIndex = index;
  }


  /**
   * Returns the same instance each time, so edits the view makes to it last until it is passed to
   * submitBindingCard.
   */
  public ChangeBindingBankCardBean getChangeBean() {
    return changeBean;
  }

  public int getCardType() {
    return cardType;
  }

  public void setCardType(int type) {
    cardType = type;
  }


  public List<EtcListResponse.Data.DataItem> getEtcList() {
    return etcItems;
  }

  public boolean isNeedRefresh() {
    return needRefresh;
  }


  public void setNeedRefresh(boolean needRefresh) {
    this.needRefresh = needRefresh;
  }

  public ChangeBindingBankCardRequest getChangeRequest() {
    return changeRequest;
  }


}
