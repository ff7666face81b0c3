/*
 * Drives the device step of ETC activation: it collects Bluetooth devices from scans without
 * duplicates, issues a card through IssueHelper, reads the card through BtDeviceHelper, and
 * reports the activation to the server. issueCard stores the ActiveResult and readCard stores the
 * card info. activateEtc then copies the serial number and card number from those two fields into
 * the report, so it sends empty strings if either step has not succeeded yet. Channel, plate,
 * plate color and list number must be set through the setters before issuing or reporting. Each
 * callback reaches the ResultView only when getRef() is not null.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.EtcActivateSucRequest;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.view.ResultView;
import com.privevia.btlib.data.BleDevice;
import com.privevia.btlib.listener.LogicCallback;
import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.entity.ActiveResult;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.manager.BtDeviceHelper;
import com.privevia.rechargesdk.manager.IssueHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EtcActivateDevicePresenter<T> extends WeakReferenceHolder<ResultView> {

  /**
   * -1 means no device is chosen. The value is only stored and read back; nothing in this class
   * indexes devices with it.
   */
  private int selectedIndex = -1;//选中的索引
  private List<BleDevice> devices = new ArrayList<>();//设备列表
  private EtcActivateSucRequest activateRequest = new EtcActivateSucRequest();//激活成功上报参数

  private String listNo;
  private String channel;//渠道
  private String plateNum;//车牌号码
  private String plateColor;//车牌颜色
  private ActiveResult activeResult;
  private CardInfo_GuoBiao cardInfo;
  /**
   * Holds the MAC of every device already in devices, so addDevice can drop repeats without
   * scanning the list.
   */
  private HashSet<String> macSet = new HashSet<>();


  public List<BleDevice> getDevices() {
    return devices;
  }

  public void setListNo(String listNo) {
    this.listNo = listNo;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setPlateNum(String plateNum) {
    this.plateNum = plateNum;
  }

  public void setPlateColor(String plateColor) {
    this.plateColor = plateColor;
  }


  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int index) {
    selectedIndex = index;
  }

  public void addDevice(BleDevice bleDevice) {
    // HashSet.add returns false for a MAC it has already seen, so a device reported again is
    // skipped. For example, two scan results with the same MAC leave one entry. Adding at
    // devices.size() appends, which keeps discovery order.
    if (macSet.add(bleDevice.getMac())) {
      devices.add(devices.size(), bleDevice);
    }
  }


  //激活ETC上报
  public void activateEtc(final Context context) {
    // Without a read card or an issue result, the ids are sent as empty strings rather than null.
    if(null != cardInfo){
      activateRequest.setEtcCardId(cardInfo.getCardNo());
    }else {
      activateRequest.setEtcCardId("");
    }
    if (null != activeResult){
      activateRequest.setObuId(activeResult.serialNumber);
    }else {
      activateRequest.setObuId("");
    }
    // Owner type is fixed here. The plate and list fields come from the setters and are null if
    // those were never called.
    activateRequest.setOwnerType("2");
    activateRequest.setPlateColor(plateColor);
    activateRequest.setPlateNum(plateNum);
    activateRequest.setListNo(listNo);
    // The same activateRequest object is reused on every call, so each field is overwritten above
    // before the report.
    EtcApi.reportActivateSuccess(context, activateRequest, new ResponseCallback<BaseResponse>() {
      @Override
      public void onSuccess(BaseResponse baseResponse) {
        Logger.log("etcActivatepChooseDeviceSuccess-->", JsonUtils.toJson(baseResponse));
        if ((null != getRef())) {
          getRef().openActivateSuccess();
        }

      }

      @Override
      public void onError(String errorInfo) {
        if ((null != getRef())) {
          getRef().showMessage(errorInfo);
        }
      }
    });
  }


  //蓝牙发卡
  public void issueCard() {
    Logger.log("etc->issue","channel:" + channel + ",plateNum:" + plateNum + ",plateColor:" +plateColor);
    // Integer.valueOf needs plateColor to be a decimal number string. A null or non-numeric value
    // throws NumberFormatException here, before IssueHelper is reached.
    IssueHelper.getInstance().issue(channel, plateNum, Integer.valueOf(plateColor), new LogicCallback() {
      @Override
      public void onSuccess(Object data) {
        // The payload is cast to ActiveResult. The serial number kept in activeResult later
        // becomes the OBU id in activateEtc.
        onActiveResult((ActiveResult) data);
      }

      public void onActiveResult(ActiveResult result) {
        Logger.log("发行成功：" + result.toString());
        activeResult = result;
        if (null != getRef()){
          getRef().onCardIssued();
        }
      }

      @Override
      public void onFail(int errorCode, String errorMsg) {
        Logger.log("发行失败：" + errorMsg);
        if (null != getRef()){
          getRef().showError(errorMsg);
        }
      }
    });
  }


  //蓝牙读卡
  public void readCard() {
    BtDeviceHelper.getInstance().getCardInformation(new CallBack() {
      @Override
      public void onSuccess(Object data) {
        onCardRead((CardInfo_GuoBiao) data);
      }

      public void onCardRead(CardInfo_GuoBiao cardInfo) {
        // The qualified this is needed because the parameter shadows the presenter's cardInfo
        // field. The stored card's number is what activateEtc reports.
        EtcActivateDevicePresenter.this.cardInfo = cardInfo;
        Logger.log("读卡成功：" + cardInfo.toString());
        if (null != getRef()){
          getRef().onCardRead();
        }
      }

      @Override
      public void onFailure(int errorCode, String message, Boolean bStatus) {
        // On a failed read the view only hides its loading state. No message is shown, and
        // cardInfo keeps any earlier value.
        Logger.log("读卡失败：" + message);
        if (null != getRef()){
          getRef().hideLoading();
        }
      }
    });
  }
}
