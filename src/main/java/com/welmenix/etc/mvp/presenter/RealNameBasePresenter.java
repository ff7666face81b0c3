/*
 * Base for real-name presenters. checkRegister asks the server whether the user may continue, then
 * either calls onRegisterChecked or shows an error dialog. Subclasses supply the submission step,
 * and errors go through showError, which does nothing without a view.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.RaninfoResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.view.realname.FaceRecognitionView;

import java.util.HashMap;
import java.util.Map;

public abstract class RealNameBasePresenter<T extends FaceRecognitionView> extends WeakReferenceHolder<T> {


  //检查用户是否完成注册
  public void checkRegister(Context context) {

    Map<String, String> m = new HashMap<>();
    m.put("tranurl", "/ewallet/register");
    EtcApi.queryRanInfo(context, m, new ResponseCallback<RaninfoResponse>() {
      @Override
      public void onSuccess(RaninfoResponse result) {

        if (getRef() == null) {
          return;
        }

        // A data object whose isuse is false stops the flow and shows the server's message. A null
        // data object counts as passing and goes on to onRegisterChecked.
        if (result.getData() != null && !result.getData().getIsuse()) {

          showError(result.getMsg());
          return;
        }

        getRef().onRegisterChecked();

      }

      @Override
      public void onError(String errorInfo) {

        if (getRef() == null) {
          return;
        }

        showError(errorInfo);

      }
    });

  }


  //提交实名认证
  public abstract void submitRealName(String faceImage, String randomImage);


  protected void showError(String msg) {

    if (getRef() == null) {
      return;
    }

    getRef().showErrorDialog(msg);
  }



}
