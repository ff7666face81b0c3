/*
 * Runs the add-vehicle flow in two steps. The next-step button checks the plate and hands plate
 * and colour to the presenter, whose addVehicle result comes back through showDriverAddVehResult
 * or showError. On success the send-code screen opens, and only its OK reply under
 * REQUEST_SEND_CODE finishes this screen with result 1.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.util.PlateColorCode;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.bean.DriverAddVehResponse;
import com.welmenix.etc.bean.VerificationCodeRequest;
import com.welmenix.etc.mvp.presenter.AddVehiclePresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.ProvinceKeyboardHelper;
import com.welmenix.etc.util.UserSession;

/**
 * 添加车辆: plate number (province keyboard for its first character) and plate colour are checked
 * by the server (operstatus "19"), then the vehicle is added with an SMS code sent to the user's
 * phone (send-code type "108"). Result code 1 tells the caller (vehicle list, official car) to
 * reload.
 */
public class AddEtcCardActivity extends BaseActivity<DriverAddVehView, AddVehiclePresenter<DriverAddVehView>> implements DriverAddVehView {
    /**
     * onActivityResult matches this code. Only a reply carrying it together with RESULT_OK closes
     * this screen.
     */
    private static final int REQUEST_SEND_CODE = 1910;
    private EditText plateNumberEdit;
    private RadioGroup plateColorGroup;
    private ProvinceKeyboardHelper keyboardHelper;

    @Override
    protected AddVehiclePresenter<DriverAddVehView> createPresenter() {
        return new AddVehiclePresenter<>();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_add_etc_card);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("添加车辆");
        plateNumberEdit = findView(R.id.et_plate_number);
        plateColorGroup = findView(R.id.rg_plate_color);
        keyboardHelper = new ProvinceKeyboardHelper(this, plateNumberEdit);
        keyboardHelper.disableSystemKeyboard();
        // The province keyboard serves the first character; the system keyboard the rest.
        plateNumberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a touch release on an empty field opens the province keyboard. Returning
                // false lets the EditText handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_UP && plateNumberEdit.getText().length() == 0) {
                    keyboardHelper.showKeyboard();
                }
                return false;
            }
        });
        findView(R.id.bt_next_step).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // The plate is trimmed and upper-cased before the empty check, so " 粤b12345 "
                // becomes "粤B12345".
                String plate = plateNumberEdit.getText().toString().trim().toUpperCase();
                if (TextUtils.isEmpty(plate)) {
                    ToastUtil.showToast(AddEtcCardActivity.this, "请输入车牌号");
                    return;
                }
                // The colour comes from the checked button's text. PlateColorCode maps that label
                // to a numeric string, which parseInt turns into the int the presenter stores.
                RadioButton color = findView(plateColorGroup.getCheckedRadioButtonId());
                presenter.setPlateNumber(plate);
                presenter.setPlateColor(Integer.parseInt(PlateColorCode.getColorCode(color.getText().toString())));
                // Plate and colour must be set before this call, because showDriverAddVehResult
                // later reads them back from presenter.getRequest().
                presenter.addVehicle(AddEtcCardActivity.this);
            }
        });
    }

    @Override
    protected void initLogic() {
    }

    @Override
    public void showDriverAddVehResult(DriverAddVehResponse addVehResponse) {
        // The code request is built from the session phone and the plate and colour held in the
        // presenter's request. The response argument itself is not read.
        VerificationCodeRequest request = new VerificationCodeRequest();
        request.setTelphone(UserSession.INSTANCE.getMobi());
        request.setPlatenum(presenter.getRequest().getPlatenum());
        request.setPlatecolor(presenter.getRequest().getPlatecolor());
        ActivityNavigator.INSTANCE.openSendCode(this, "108", UserSession.INSTANCE.getMobi(), request);
    }

    @Override
    public void showError(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEND_CODE && resultCode == RESULT_OK) {
            // Any other reply, such as a cancelled send-code screen, leaves this screen open for
            // another try.
            setResult(1);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible province keyboard, and only the next press leaves the
        // screen.
        if (keyboardHelper.isKeyboardVisible()) {
            keyboardHelper.hideKeyboard();
            return;
        }
        super.onBackPressed();
    }
}
