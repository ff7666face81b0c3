/*
 * Sends the profile update held in updateRequest and reports the response or the error to the
 * UserUpdateView. The view fills the request through getUpdateRequest, which returns the same
 * object each time, before it calls updateUser. avatarPath is only stored and read back.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.UserUpdateReponse;
import com.welmenix.etc.bean.UserUpdateRequest;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.view.UserUpdateView;

public class UserUpdatePresenter <T> extends WeakReferenceHolder<UserUpdateView> {

  private UserUpdateRequest updateRequest = new UserUpdateRequest();

  private String avatarPath;




  public void updateUser(Context context) {
    // Nothing is checked before sending, so whatever the view set on updateRequest goes as it is.
    EtcApi.updateUserInfo(context,updateRequest, new ResponseCallback<UserUpdateReponse>() {
      @Override
      public void onSuccess(UserUpdateReponse userUpdateReponse) {
        if (getRef() != null) {
          getRef().showUserUpdate(userUpdateReponse);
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


  public UserUpdateRequest getUpdateRequest() {
    return updateRequest;
  }

  public String getAvatarPath() {
    return avatarPath;
  }

  public void setAvatarPath(String avatarPath) {
    this.avatarPath = avatarPath;
  }
}
