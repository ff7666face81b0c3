/*
 * Submits an ETC application built by the caller. On success it calls onApplySuccess, on failure
 * it calls showError with the message, and it does neither when getRef() returns null.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.EtcApplyRequest;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.view.MessageView;

public class EtcApplyPresenter <T> extends WeakReferenceHolder<MessageView>{

  //申请ETC
  public void applyEtc(Context context, EtcApplyRequest etcApplyRequest) {

    EtcApi.submitEtcApply(context, etcApplyRequest, new ResponseCallback<BaseResponse>() {
      @Override
      public void onSuccess(BaseResponse baseResponse) {

        // The early return keeps onApplySuccess from being called on a null view.
        if (getRef() == null) {
          return;
        }

        getRef().onApplySuccess();  //进行申请成功的回调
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
