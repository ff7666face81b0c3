/*
 * Holds the order number and local photo values for the activation upload step, and sends one
 * picture to the server. uploadPic passes picData to Base64FileUtils.readFileAsBase64 and posts
 * the result with listNo and a fixed picType. On success the view moves on to device selection.
 * setListNo and setPicData must be called first, because uploadPic reads those fields as they are;
 * the three photo fields are only stored and returned.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.Base64FileUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.EtcActivateUploadPicRequest;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.view.ErrorView;

public class EtcActivateUploadPresenter<T> extends WeakReferenceHolder<ErrorView> {

  private String listNo;
  private String photoOne;
  private String photoTwo;
  private String photoThree;
  private String picData;
  /**
   * Every upload sends this type value, and nothing in the class changes it.
   */
  private String picType = "3";
  private EtcActivateUploadPicRequest uploadRequest = new EtcActivateUploadPicRequest();//上传图片参数


  public String getListNo() {
    return listNo;
  }

  public void setListNo(String listNo) {
    this.listNo = listNo;
  }

  public String getPhotoOne() {
    return photoOne;
  }

  public void setPhotoOne(String photoOne) {
    this.photoOne = photoOne;
  }

  public void setPhotoTwo(String photoTwo) {
    this.photoTwo = photoTwo;
  }

  public void setPhotoThree(String photoThree) {
    this.photoThree = photoThree;
  }


  public String getPhotoTwo() {
    return photoTwo;
  }

  public String getPhotoThree() {
    return photoThree;
  }


  //上传信息图片
  public void uploadPic(Context context) {
    uploadRequest.setListNo(listNo);
    uploadRequest.setPicType(picType);
    // picData names the file to read. The encoding happens here at upload time, not in setPicData.
    uploadRequest.setPicData(Base64FileUtils.readFileAsBase64(picData));//图片
    EtcApi.uploadEtcActivatePic(context, uploadRequest, new ResponseCallback<BaseResponse>() {
      @Override
      public void onSuccess(BaseResponse baseResponse) {
        Logger.log("etcActivateUploadPic-->", "uploadSuccess");
          if ((null != getRef())) {
            getRef().openChooseDevice();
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


  public void setPicData(String picData) {
    this.picData = picData;
  }
}
