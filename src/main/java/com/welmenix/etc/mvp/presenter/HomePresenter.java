/*
 * Loads the home screen's highway banners, permission data and loan details, and passes each to
 * the HomeView. Each load is a separate request. A banner error shows the empty banner, while
 * errors from the permission and loan queries are dropped. The other fields are plain state that
 * the view stores and reads back, such as city code, timestamp, visibility and the current index.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.HomePemissionResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.etc.model.LoanDetailResponse;
import com.welmenix.etc.mvp.etc.model.LoanDetialRequest;
import com.welmenix.etc.mvp.serve.model.HighwayMianLunboResponse;
import com.welmenix.etc.mvp.view.HomeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页P
 *
 */

public class HomePresenter<T> extends WeakReferenceHolder<HomeView> {

  private String cityCode = "";
  /**
   * Stays 0 until the view stores a value through setTimestamp. No request here reads it.
   */
  private long timestamp = 0;
  private boolean loggedIn = false;
  private boolean visible = false;
  private int index = 0;

  /**
   * Public, and replaced as a whole by setHighItems. loadHighwayBanners does not write to it; the
   * banners go straight to the view.
   */
  public List<HighwayMianLunboResponse.Data.HighItem> highItems = new ArrayList<>();//banner列表

  /**
   * Public flag set through setHasLoan. loadLoanDetail does not change it.
   */
  public boolean hasLoan = false;

  //获取首页高速轮播图
  public void loadHighwayBanners(Context context) {
    EtcApi.queryHighwayCarousel(context, new ResponseCallback<HighwayMianLunboResponse>() {
      @Override
      public void onSuccess(HighwayMianLunboResponse highwayResponse) {
        // A null response or a missing view skips all UI work. Otherwise a null data object, a
        // null list and an empty list all end in showEmptyBanner; only a non-empty list reaches
        // showBanners.
        if (highwayResponse != null && getRef() != null) {
          List<HighwayMianLunboResponse.Data.HighItem> banners =
              highwayResponse.getData() != null ? highwayResponse.getData().getData() : null;
          if (banners != null) {
            if (banners.size() > 0) {
              getRef().showBanners(banners);
            } else {
              getRef().showEmptyBanner();
            }
          } else {
            getRef().showEmptyBanner();
          }

        }
      }

      @Override
      public void onError(String errorInfo) {
        // A failed request falls back to the empty banner, the same as an empty list.
        if (getRef() != null) {
          getRef().showEmptyBanner();
        }
      }
    });
  }


  //首页权限
  public void loadHomePermission(Context context) {
    EtcApi.queryHomePermission(context, new ResponseCallback<HomePemissionResponse>() {
      @Override
      public void onSuccess(HomePemissionResponse permissionResponse) {
        if (getRef() != null) {
          getRef().showPermission(permissionResponse);
        }
      }

      // Permission errors are ignored, and the view keeps whatever it showed before.
      @Override
      public void onError(String errorInfo) {

      }
    });
  }


  public String getCityCode() {
    return cityCode;
  }


  public void setCityCode(String cityCode) {
    this.cityCode = cityCode;
  }


  public long getTimestamp() {
    return timestamp;
  }


  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }


  public boolean isLoggedIn() {
    return loggedIn;
  }


  public boolean isVisible() {
    return visible;
  }


  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setHighItems(List<HighwayMianLunboResponse.Data.HighItem> highItems) {
    this.highItems = highItems;
  }


  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setHasLoan(boolean hasLoan) {
    this.hasLoan = hasLoan;
  }


  //查询贷款
  public void loadLoanDetail(Context context) {
    // The request is built with the same fixed argument on every call.
    EtcApi.queryLoanDetail(context,new LoanDetialRequest("0"), new ResponseCallback<LoanDetailResponse>() {
      @Override
      public void onSuccess(LoanDetailResponse loanDetailResponse) {
        // The view is told only when the response carries data, and it gets the whole response,
        // not only getData().
        if (loanDetailResponse.getData() != null && getRef() != null) {
          getRef().showLoanDetail(loanDetailResponse);
        }
      }

      // Loan query failures are ignored without telling the view.
      @Override
      public void onError(String errorInfo) {

      }
    });
  }
}
