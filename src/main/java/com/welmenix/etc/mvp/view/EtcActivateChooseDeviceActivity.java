/*
 * Drives the device step of ETC activation: once the Bluetooth helper initialises and fine
 * location is granted, it scans for devices, lists them, and lets the user pick one and connect.
 * The presenter owns both the device list and the chosen index. The adapter displays that same
 * list, and discovery callbacks add to it through the presenter. Each onResume runs initBluetooth,
 * whose success path asks for the permission and then calls startDeviceScan. A successful connect
 * starts the presenter's card read, and the ResultView callbacks chain the read, issue and
 * activate steps until the success screen opens or a toast ends the loading dialog.
 */
package com.welmenix.etc.mvp.view;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.BankCardAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.permission.DynamicPermissionEntity;
import com.welmenix.etc.base.permission.PermissionRequester;
import com.welmenix.etc.base.util.DialogManager;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.progress.MutiProgress;
import com.welmenix.etc.mvp.presenter.EtcActivateDevicePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privevia.btlib.data.BleDevice;
import com.privevia.rechargesdk.listener.BtDeviceCallbackListener;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.manager.BtDeviceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EtcActivateChooseDeviceActivity extends BaseActivity implements ResultView {

    private String tag = EtcActivateChooseDeviceActivity.class.getSimpleName();
    private BankCardAdapter deviceAdapter;
    private RecyclerView deviceRecycler;
    private Button nextButton;
    private MutiProgress stepProgress;
    private Handler handler;
    /**
     * Index into the presenter's device list, or -1 for no pick. Item clicks set it, and every
     * startDeviceScan resets it.
     */
    private int selectedPosition = -1;
    //使用回调监听
    private CallBack<String> connectCallback = new CallBack<String>() {
        @Override
        public void onSuccess(String data) {
            // The cached dialog the next button opened is shown again and stays up through
            // readCard and the later steps. hideLoading, showError, showMessage or
            // openActivateSuccess close it.
            Logger.error(tag, "connect-success:" + data);
            DialogManager.showCachedDialog(EtcActivateChooseDeviceActivity.this, false, null);
            ((EtcActivateDevicePresenter) presenter).readCard();
        }

        @Override
        public void onFailure(int error, String msg, Boolean errorCode) {
            // The toast always reports a timeout, whatever msg holds, and the cached dialog from
            // the next button is closed.
            Logger.error(tag, "connect-onFailure:" + msg);
            ToastUtil.showToast(EtcActivateChooseDeviceActivity.this, "设备连接超时");
            DialogManager.dismissCachedDialog();
        }
    };
    /**
     * Registered with the helper in initBluetooth, so it gets the scan and link events for this
     * screen.
     */
    private BtDeviceCallbackListener deviceCallback = new BtDeviceCallbackListener() {
        @Override
        public void onDeviceDiscovered(BleDevice device) {
            // Closing the scan dialog on the first discovery also tells the 20-second check in
            // startDeviceScan that something was found, because that check only toasts while the
            // dialog is still showing.
            DialogManager.dismissDialog();
            Logger.debug(tag, "onDeviceDiscovered: " + device);
            ((EtcActivateDevicePresenter) presenter).addDevice(device);
            // addDevice grows the list the adapter already holds, so a redraw is all that is
            // needed to show the new row.
            deviceAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDevicesDiscovered(List<BleDevice> devices) {
            Logger.debug(tag, "onDevicesDiscovered: " + devices.size());
        }

        @Override
        public void onDeviceNotFound() {
            // Ends the scan dialog without touching the list, which stays empty after the clear in
            // startDeviceScan.
            DialogManager.dismissDialog();
            ToastUtil.showToast(EtcActivateChooseDeviceActivity.this, "没有发现设备");
            Logger.debug(tag, "onDeviceNotFound: ");
        }

        @Override
        public void onDeviceConnected(BluetoothDevice blueDevice) {
            DialogManager.dismissDialog();
            Logger.debug(tag, "onDeviceConnected: " + blueDevice);
        }

        @Override
        public void onDeviceDisConnected() {
            // Closes the cached dialog used during connect and the card steps, so a step in
            // progress loses its loading indicator.
            DialogManager.dismissCachedDialog();
            ToastUtil.showToast(EtcActivateChooseDeviceActivity.this, "设备已断开连接");
            Log.e(tag, "onDeviceDisConnected: ");
        }

        @Override
        public void onBoxScannered() {
            Logger.debug(tag, "onDeviceDisConnected:--onBoxScannered ");
        }

        @Override
        public void onError(int error, String msg, Bundle bundle) {
            Logger.debug(tag, "onDeviceConnected:--onError ");
        }
    };

    @Override
    protected WeakReferenceHolder createPresenter() {
        return createChoosePresenter();
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Copies the four extras into the presenter for the later card steps. An absent key
        // arrives as null.
        if (getIntent() != null) {
            ((EtcActivateDevicePresenter) presenter).setListNo(getIntent().getStringExtra("listNo"));
            ((EtcActivateDevicePresenter) presenter).setChannel(getIntent().getStringExtra("channel"));
            ((EtcActivateDevicePresenter) presenter).setPlateNum(getIntent().getStringExtra("plateNum"));
            ((EtcActivateDevicePresenter) presenter).setPlateColor(getIntent().getStringExtra("plateColor"));
        }
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_etc_activate_choose_device_view);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitleRes(R.string.str_ectactivate);
        nextButton = (Button) findView(R.id.bt_next_step);
        stepProgress = (MutiProgress) findView(R.id.mutiprogress);
        deviceRecycler = (RecyclerView) findView(R.id.rv_bank_card_list);
    }

    @Override
    protected void initLogic() {
        // The same four step labels appear on the progress bar in EtcActivateInfoActivity.
        ArrayList<String> infos = new ArrayList<>();
        infos.add("填写信息");
        infos.add("上传照片");
        infos.add("选择设备");
        infos.add("激活成功");
        stepProgress.setTipInfo(infos);
        getTitleBarView().setViewClickListener(com.luck.picture.lib.R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                finish();
            }
        });
        nextButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                // -1 here means nothing has been picked since the last scan cleared the list.
                if (selectedPosition != -1) {
                    ((EtcActivateDevicePresenter) presenter).setSelectedIndex(selectedPosition);
                    DialogManager.showCachedDialog(EtcActivateChooseDeviceActivity.this, false, null);
                    // Scanning is stopped before the connect attempt begins.
                    BtDeviceHelper.getInstance().stopScan();
                    // The stored index is read back to pick the MAC. For example, tapping the
                    // third row gives selectedPosition 2, which connects to getDevices().get(2).
                    // Its outcome arrives in connectCallback.
                    BtDeviceHelper.getInstance().connectDevice(((BleDevice) ((EtcActivateDevicePresenter) presenter).getDevices().get(((EtcActivateDevicePresenter) presenter).getSelectedIndex())).getMac(), 10000, connectCallback);
                } else {
                    ToastUtil.showToast(EtcActivateChooseDeviceActivity.this, "请先选择您的设备");
                }
            }
        });
        // Created here and used by startDeviceScan for the delayed scan start and the timeout.
        handler = new Handler();
        deviceAdapter = new BankCardAdapter();
        deviceRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
        deviceRecycler.setAdapter(deviceAdapter);
        // The adapter is handed the presenter's list itself, so clear() in startDeviceScan and
        // addDevice change what is shown.
        deviceAdapter.setNewData(((EtcActivateDevicePresenter) presenter).getDevices());
        deviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the presenter list directly, because the adapter was given that
                // list.
                selectedPosition = position;
                String selectedDevice = ((BleDevice) ((EtcActivateDevicePresenter) presenter).getDevices().get(position)).getName();
                String selectedMac = ((BleDevice) ((EtcActivateDevicePresenter) presenter).getDevices().get(position)).getMac();
                // The adapter gets the picked name and MAC, then redraws every row so the
                // highlight moves.
                deviceAdapter.setSelectedName(selectedDevice);
                deviceAdapter.setSelectedMac(selectedMac);
                deviceAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initBluetooth() {
        // On success the location permission is requested, and scanning starts only from there.
        BtDeviceHelper.getInstance().init(this, 95, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                onInitSuccess((String)data);
            }
            public void onInitSuccess(String data) {
                Logger.debug(tag, "onSuccess:初始化 ");
                requestLocationPermission();
            }

            @Override
            public void onFailure(int error, String msg, Boolean errorCode) {
                // Error 351, logged as no Bluetooth support, closes the screen. Error 352, logged
                // as Bluetooth off, tries to turn the adapter on. Any other code is ignored.
                if (error == 351) {
                    Logger.debug(tag, "该手机不支持蓝牙: ");
                    finish();
                }
                if (error == 352) {
                    Logger.debug(tag, "手机蓝牙未开启: ");
                    enableBluetooth();
                }
            }
        });
        // Registers deviceCallback so the scan and connection events below reach this activity.
        BtDeviceHelper.getInstance().addBtCallBackListener(deviceCallback);
    }


    public void startDeviceScan() {
        // Uses the non-cached dialog, which a discovery or a not-found event closes.
        DialogManager.showDialog(this, false, null);
        ((EtcActivateDevicePresenter) presenter).getDevices().clear();
        selectedPosition = -1;
        // Drops any pending runnables from an earlier scan, so calling this again on a later
        // onResume does not stack timers.
        handler.removeCallbacksAndMessages(null);
        // The scan is requested 1000 ms later, with 20000 as its duration.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BtDeviceHelper.getInstance().scanList(20000);
            }
        }, 1000);
        // Timeline: the scan starts at 1 s and this runs at 20 s, so stopScan cuts it off about 19
        // s in. If nothing was discovered the dialog is still up, so it is closed and the
        // not-found toast appears. After a discovery the dialog is already gone and no toast is
        // shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BtDeviceHelper.getInstance().stopScan();
                if (DialogManager.currentDialog.isShowing()) {
                    DialogManager.dismissDialog();
                    ToastUtil.showToast(EtcActivateChooseDeviceActivity.this, "没有发现设备");
                }
            }
        }, 20000);
    }

    private void enableBluetooth() {
        // The result only says whether the request to turn the adapter on was accepted. It is
        // logged.
        boolean result = BluetoothAdapter.getDefaultAdapter().enable();
        Logger.verbose(tag, "开启蓝牙是否成功:" + result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen rescans and clears the list and the
        // selection.
        initBluetooth();
        BtDeviceHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BtDeviceHelper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BtDeviceHelper.getInstance().onDestroy();
        // Pending scan and timeout runnables are cancelled so they cannot run after the screen is
        // gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    // 获得定位权限后开始扫描设备
    private void requestLocationPermission() {
        // The scan starts only when the entry for ACCESS_FINE_LOCATION is active. If the
        // permission is denied, nothing more happens.
        new PermissionRequester(this).request(new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionResult(Map<String, DynamicPermissionEntity> result) {
                if (result.get(Manifest.permission.ACCESS_FINE_LOCATION).isActive()) {
                    startDeviceScan();
                }
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected EtcActivateDevicePresenter<ResultView> createChoosePresenter() {
        return new EtcActivateDevicePresenter<>();
    }

    /**
     * Presenter callbacks: onCardRead issues the card, onCardIssued activates, and openActivateSuccess
     * opens the success screen.
     */
    @Override
    public void onCardRead() {
        ((EtcActivateDevicePresenter) presenter).issueCard();
    }

    @Override
    public void hideLoading() {
        // Closes only the cached dialog used by the connect and card steps.
        DialogManager.dismissCachedDialog();
    }

    @Override
    public void onCardIssued() {
        ((EtcActivateDevicePresenter) presenter).activateEtc(this);
    }

    @Override
    public void showError(String error) {
        DialogManager.dismissCachedDialog();
        // The error text is shown after a fixed failure prefix.
        ToastUtil.showToast(this, "发行失败:" + error);
    }

    @Override
    public void openActivateSuccess() {
        DialogManager.dismissCachedDialog();
        // Opens the success screen. This activity is not finished.
        startActivity(new Intent(this, ETCActivateSuccessActivity.class));
    }

    @Override
    public void showMessage(String message) {
        DialogManager.dismissCachedDialog();
        ToastUtil.showToast(this, message);
    }

}
