/*
 * Lists the user's ETC orders as a plate color and a masked plate number, and lets the user pick
 * one before going on to photo upload. initLogic asks the presenter to load the orders.
 * showFirstOrder, showNoOrders and showError then set the screen for a loaded, empty or failed
 * result. The presenter keeps the order list and the selected index: showFirstOrder and the plate
 * dialog write the index, and openUploadPage reads it. The next button calls queryOrder, and
 * openUploadPage starts EtcActivateUploadActivity with the listNo it receives.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.PlateNumberAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.PlateColorCode;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.base.view.progress.MutiProgress;
import com.welmenix.etc.bean.EtcActivateInfoResponse;
import com.welmenix.etc.mvp.presenter.EtcActivateOrderPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class EtcActivateInfoActivity extends BaseActivity implements StringResultView {

    private Button nextButton;
    private MutiProgress stepProgress;
    private RelativeLayout plateLayout, noDataLayout;
    private PlateNumberAdapter plateAdapter;
    private TextView plateColorText, plateNumText,applyText;
    /**
     * Copy of the last row tapped in the plate dialog. The presenter's index is the value the rest
     * of the screen reads.
     */
    private int selectedIndex = -1;
    /**
     * Null until the plate row is first tapped. After that one dialog is kept and shown again.
     */
    private CommonDialog plateDialog;

    @Override
    protected WeakReferenceHolder createPresenter() {
        // newPresenter only creates the presenter.
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_etc_activate_info_view);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitleRes(R.string.str_ectactivate);
        nextButton = (Button) findView(R.id.bt_next_step);
        stepProgress = (MutiProgress) findView(R.id.mutiprogress);
        plateLayout = (RelativeLayout) findView(R.id.relativelayout_num);
        plateColorText = (TextView) findView(R.id.tv_etcactivate_color);
        plateNumText = (TextView) findView(R.id.tv_etcactivate_num);
        noDataLayout = (RelativeLayout) findView(R.id.etc_list_no_data);
        applyText = (TextView) findView(R.id.tv_add);
        // The apply link is underlined through HTML markup.
        applyText.setText(Html.fromHtml("<u>申办ETC</u>"));

    }

    @Override
    protected void initLogic() {
        ((EtcActivateOrderPresenter) presenter).loadOrders(this);
        ArrayList<String> infos = new ArrayList<>();
        infos.add("填写信息");
        infos.add("上传照片");
        infos.add("选择设备");
        infos.add("激活成功");
        stepProgress.setTipInfo(infos);
        nextButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                // The presenter index is -1 until showFirstOrder sets it to 0.
                if (((EtcActivateOrderPresenter) presenter).getSelectedIndex() != -1) {
                    ((EtcActivateOrderPresenter) presenter).queryOrder(EtcActivateInfoActivity.this);
                } else {
                    ToastUtil.showToast(EtcActivateInfoActivity.this, "未获取到车牌信息");
                }
            }
        });
        getTitleBarView().setViewClickListener(com.luck.picture.lib.R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                finish();
            }
        });
        plateLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                // Built once on the first tap. Later taps reuse it, so the list and the highlight
                // carry over.
                if (plateDialog == null) {
                    plateDialog = new CommonDialog.DialogBuilder(EtcActivateInfoActivity.this).setLayout(R.layout.dialog_bank_card_list).setCanceledOnTouchOutside(true).setFullWidth().build();
                    plateDialog.setCancelable(false);
                    // Shows the list section and hides the empty-state section of the shared
                    // dialog layout.
                    plateDialog.getView(R.id.dialog_no_data).setVisibility(View.GONE);
                    plateDialog.getView(R.id.dialog_data).setVisibility(View.VISIBLE);
                    plateDialog.setText(R.id.title1, "选择车牌号");
                    plateDialog.getView(R.id.dialog_close).setOnClickListener(new ThrottleClickListener() {
                        @Override
                        protected void onValidClick(View view) {
                            plateDialog.dismiss();
                        }
                    });
                    plateDialog.getView(R.id.tv_close).setOnClickListener(new ThrottleClickListener() {
                        @Override
                        protected void onValidClick(View view) {
                            plateDialog.dismiss();
                        }
                    });
                    Button changeButton = (Button) plateDialog.getView(R.id.b_bank_card_bind);
                    changeButton.setText("确定");
                    String selectedDevice;
                    // Without a selection, the first order is highlighted and selected. get(0)
                    // needs a non-empty order list, and this layout is made visible only by
                    // showFirstOrder.
                    if (((EtcActivateOrderPresenter) presenter).getSelectedIndex() != -1) {
                        selectedDevice = ((EtcActivateInfoResponse.Data.DataItem) ((EtcActivateOrderPresenter) presenter).getOrders().get(((EtcActivateOrderPresenter) presenter).getSelectedIndex())).getPlatenum();//获取车牌号
                    } else {
                        selectedDevice = ((EtcActivateInfoResponse.Data.DataItem) ((EtcActivateOrderPresenter) presenter).getOrders().get(0)).getPlatenum();//获取车牌号
                        ((EtcActivateOrderPresenter) presenter).setSelectedIndex(0);
                    }
                    // The adapter is seeded with the plate number to highlight when it is built.
                    // Later picks change it through setPlateNumber.
                    plateAdapter = new PlateNumberAdapter(selectedDevice);
                    // The adapter gets the presenter's order list, so a row position maps straight
                    // to an order index.
                    plateAdapter.setNewData(((EtcActivateOrderPresenter) presenter).getOrders());
                    plateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            selectedIndex = position;
                            String selectedPlatenum = ((EtcActivateInfoResponse.Data.DataItem) ((EtcActivateOrderPresenter) presenter).getOrders().get(position)).getPlatenum();
                            plateAdapter.setPlateNumber(selectedPlatenum);
                            plateAdapter.notifyDataSetChanged();
                            if (selectedIndex != -1) {
                                ((EtcActivateOrderPresenter) presenter).setSelectedIndex(selectedIndex);
                                // A pick updates the presenter index and the header. For example,
                                // tapping the second plate sets index 1, so openUploadPage later
                                // sends orders.get(1)'s plate.
                                plateColorText.setText(((EtcActivateInfoResponse.Data.DataItem) ((EtcActivateOrderPresenter) presenter).getOrders().get(selectedIndex)).getPlatecolor());
                                plateNumText.setText(StringUtils.maskName(((EtcActivateInfoResponse.Data.DataItem) ((EtcActivateOrderPresenter) presenter).getOrders().get(selectedIndex)).getPlatenum()));
                            }
                            plateDialog.dismiss();
                        }
                    });
                    RecyclerView recyclerView = (RecyclerView) plateDialog.getView(R.id.lv_bank_card_list);
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(EtcActivateInfoActivity.this));
                    recyclerView.setAdapter(plateAdapter);
                }
                plateDialog.show();
            }
        });
        applyText.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                // Opens the web application page for users who have no order to activate.
                Intent intent = new Intent(EtcActivateInfoActivity.this, EtcApplyWebActivity.class);
                startActivity(intent);
            }
        });
    }

    protected EtcActivateOrderPresenter<StringResultView> newPresenter() {
        return new EtcActivateOrderPresenter<>();
    }

    @Override
    public void showFirstOrder() {
        // Shows the plate row and the next button, and hides the empty state.
        plateLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        // Reads orders.get(0), so this must only be called when at least one order exists.
        plateColorText.setText(((EtcActivateInfoResponse.Data.DataItem) ((EtcActivateOrderPresenter) presenter).getOrders().get(0)).getPlatecolor());
        plateNumText.setText(StringUtils.maskName(((EtcActivateInfoResponse.Data.DataItem) ((EtcActivateOrderPresenter) presenter).getOrders().get(0)).getPlatenum()));
        ((EtcActivateOrderPresenter) presenter).setSelectedIndex(0);
    }

    @Override
    public void showNoOrders() {
        // With no orders, the next button is hidden, so queryOrder cannot be reached.
        plateLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void showError(String error) {
        // Failures show the same empty state as no orders, plus a toast with the error.
        plateLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        ToastUtil.showToast(this, error);
    }

    /**
     * message is the listNo. The keys here are the ones read in
     * EtcActivateChooseDeviceActivity.initIntentData, and the plate color is sent as PlateColorCode's
     * code, not the display text.
     */
    @Override
    public void openUploadPage(String message) {
        Intent intent = new Intent(this, EtcActivateUploadActivity.class);
        intent.putExtra("listNo", message);
        // The channel comes from the presenter, not from the selected order item.
        intent.putExtra("channel", ((EtcActivateOrderPresenter) presenter).getChannel2());
        // The plate number is sent unmasked, unlike the header, which shows it through maskName.
        intent.putExtra("plateNum", ((EtcActivateInfoResponse.Data.DataItem) ((EtcActivateOrderPresenter) presenter).getOrders().get(((EtcActivateOrderPresenter) presenter).getSelectedIndex())).getPlatenum());
        intent.putExtra("plateColor", PlateColorCode.getColorCode(((EtcActivateInfoResponse.Data.DataItem) ((EtcActivateOrderPresenter) presenter).getOrders().get(((EtcActivateOrderPresenter) presenter).getSelectedIndex())).getPlatecolor()));
        startActivity(intent);
    }

    @Override
    public void showResult(String result) {
        ToastUtil.showToast(this, result);
    }

}
