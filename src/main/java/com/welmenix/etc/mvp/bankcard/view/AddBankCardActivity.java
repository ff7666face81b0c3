/*
 * Runs the bind-bank-card screen. The holder name comes from the session, the card number can be
 * typed or scanned, and the phone number and SMS code are entered by hand. Every change to the
 * card number, and every successful scan, derives the card type from the digit count: 16 digits
 * gives "3" / 信用卡 and 19 digits gives "1" / 借记卡. That type is stored in the presenter. The
 * next-step button checks the fields in order, pushes the values into BindCardPresenter and calls
 * bindCard, whose callbacks toast or close the screen. Sending a code starts a 60-second
 * countdown, which onDestroy cancels.
 */
package com.welmenix.etc.mvp.bankcard.view;

import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.NumSpaceEditText;
import com.welmenix.etc.mvp.bankcard.presenter.BindCardPresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.CodeCountDownTimer;
import com.welmenix.etc.util.UserSession;
import com.intsig.ccrengine.CCREngine;

public class AddBankCardActivity extends BaseActivity<BankCardMessageView, BindCardPresenter<BankCardMessageView>> implements BankCardMessageView {
    private TextView holderNameView;
    private NumSpaceEditText cardNumEdit;
    private Button nextButton;
    private ImageView cameraIcon;
    private TextView cardTypeText;
    private RelativeLayout phoneLayout,verifyCodeLayout;
    private AppCompatEditText phoneEdit,verifyCodeEdit;
    private TextView getCodeText;
    /**
     * Stays null until the first code is sent. A new timer is created on each onCodeSent.
     */
    private CodeCountDownTimer countDownTimer;
    @Override
    protected BindCardPresenter<BankCardMessageView> createPresenter() {
        // Goes through newPresenter so that the instance can be replaced by overriding that one
        // method.
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_add_card);
    }

    @Override
    protected void initViews() {
        holderNameView = (TextView) findView(R.id.et_hold);
        cardNumEdit = (NumSpaceEditText) findView(R.id.et_card_num);
        nextButton = (Button) findView(R.id.bt_next_step);
        cameraIcon = (ImageView) findView(R.id.iv_camera);
        cardTypeText = (TextView) findView(R.id.tv_card_type);
        phoneLayout = (RelativeLayout) findView(R.id.rl_phone);
        phoneEdit = (AppCompatEditText) findView(R.id.et_phone);
        verifyCodeLayout = (RelativeLayout) findView(R.id.rl_verify_code);
        verifyCodeEdit = (AppCompatEditText) findView(R.id.et_verify_code);
        getCodeText = (TextView) findView(R.id.tv_get_verify_code);
    }

    @Override
    protected void initLogic() {
        // Both rows are made visible here and nothing in this class hides them again, so the
        // next-step handler always runs the phone and code checks.
        phoneLayout.setVisibility(View.VISIBLE);
        verifyCodeLayout.setVisibility(View.VISIBLE);
        getTitleBarView().setTitleRes(R.string.str_add_bank_card);
        holderNameView.setText(UserSession.INSTANCE.getUserName());
        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkPhone shows its own toast, so an invalid phone just returns here without
                // sending a request.
                if (!checkPhone(phoneEdit.getText().toString())) {
                    return;
                }
                presenter.sendVerifyCode(AddBankCardActivity.this, phoneEdit.getText().toString());
            }
        });
        nextButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {

                // The checks run in order, and the first one that fails shows its toast and ends
                // the click.
                if(StringUtils.isEmpty(holderNameView.getText().toString())){
                    ToastUtil.showToast(AddBankCardActivity.this,"请填写持卡人姓名");
                }else if(StringUtils.isEmpty(cardNumEdit.getText().toString())){
                    ToastUtil.showToast(AddBankCardActivity.this,"请填写银行卡号");
                }else if(cardNumEdit.getText().toString().replaceAll("\\s","").length()!=19&&cardNumEdit.getText().toString().replaceAll("\\s","").length()!=16){
                 ToastUtil.showToast(AddBankCardActivity.this, "请填写正确的银行卡号");
                }else {
                    // The phone is checked again because it may have been edited after the code
                    // was sent.
                    if (phoneLayout.getVisibility() == View.VISIBLE) {
                        if (!checkPhone(phoneEdit.getText().toString())) {
                            return;
                        }
                    }

                    if(verifyCodeLayout.getVisibility()==View.VISIBLE){
                        if (verifyCodeEdit.getText().toString().length() == 0) {//验证码
                            ToastUtil.showToastResId(AddBankCardActivity.this, R.string.code_entry);
                            return;
                        } else {
                            // The phone is stored before the code-length check, so an attempt
                            // rejected for a short code still leaves the phone set in the
                            // presenter.
                            presenter.setCardPhone(phoneEdit.getText().toString().trim());
                            // For example, "12345" is rejected here with the code_input_right
                            // message.
                            if (verifyCodeEdit.getText().toString().length() < 6) {
                                ToastUtil.showToastResId(AddBankCardActivity.this, R.string.code_input_right);
                                return;
                            } else {
                                presenter.setVerifyCode(verifyCodeEdit.getText().toString().trim());
                            }
                        }
                    }

                    presenter.setCardName(holderNameView.getText().toString());
                    // Only plain spaces are removed here, while the validation above removes all
                    // whitespace.
                    presenter.setCardNo(cardNumEdit.getText().toString().replaceAll(" ", ""));
                    presenter.setBankId("003");
                    presenter.setDefaultFlag("");
                    // The card type is not set here. It was stored by the text listener or the
                    // scan result, and because only 16- or 19-digit numbers get this far, it is
                    // "3" or "1".
                    presenter.bindCard(AddBankCardActivity.this);
                }
            }
        });
        cardNumEdit.setAfterTextChangeListener(new NumSpaceEditText.AfterTextChangeListener() {
            @Override
            public void onAfterChanged() {
                // For example, 16 digits gives 信用卡 and "3", 19 digits gives 借记卡 and "1", and 15,
                // 17 or 18 digits gives empty text and "".
                String tempCardNo=cardNumEdit.getText().toString().replaceAll("\\s","");

                if(tempCardNo.length()>14)//根据卡号长度判断卡类型
                {
                    cardTypeText.setText(tempCardNo.length()==16?"信用卡":tempCardNo.length()==19?"借记卡":"");
                    presenter.setCardType(tempCardNo.length()==16?"3":tempCardNo.length()==19?"1":"");
                }
                else
                {
                    // At 14 digits or fewer the label and the stored type are cleared, so a
                    // shortened number cannot keep its old type.
                    cardTypeText.setText("");
                    presenter.setCardType("");
                }
            }
        });

        cameraIcon.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                openCamera();
            }
        });
    }

    /**
     * Accepts only text that starts with "1" and is exactly 11 characters long. The characters are
     * not checked to be digits. An empty value gets its own warning.
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastResId(this, R.string.phone_input_null_warring);
            return false;
        } else if (!(phone.startsWith("1") && phone.length() == 11)) {
            ToastUtil.showToastResId(this, R.string.phone_input_right);
            return false;
        } else {
            return true;
        }
    }

    protected BindCardPresenter<BankCardMessageView> newPresenter() {
        return new BindCardPresenter<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code passed to requestCardScan in openCamera. Any other result, or a
        // cancelled scan, is ignored.
        if(requestCode==100&&resultCode==RESULT_OK){
            CCREngine.ResultData resultData = null;
            // If there is no intent or no EXTRA_KEY_RESULT, resultData stays null and the failure
            // toast is shown.
            if (data != null) {
                resultData = (CCREngine.ResultData) data
                        .getSerializableExtra("EXTRA_KEY_RESULT");
            }

            // Only a positive code counts as a successful recognition.
            if (resultData != null && resultData.getCode() > 0) {
                String cardNum    = resultData.getCardNumber();
                cardNumEdit.setText(cardNum.replaceAll(" ",""));
                // The cursor is placed at the end of the space-free number that was just set.
                cardNumEdit.setSelection(cardNum.replaceAll(" ","").length());
                String tempCardNo=cardNum.replaceAll("\\s","");
                // Derives the type from the scanned digits using the same 16/19 rule as the text
                // listener.
                cardTypeText.setText(tempCardNo.length()==16?"信用卡":tempCardNo.length()==19?"借记卡":"");
                presenter.setCardType(tempCardNo.length()==16?"3":tempCardNo.length()==19?"1":"");
            } else {
                ToastUtil.showToast(this, "识别失败");
            }
        }

    }

    private void openCamera() {
        // Starts the card scan with request code 100, and onActivityResult matches on that code.
        ActivityNavigator.INSTANCE.requestCardScan(this, 100);
    }

    @Override
    public void onBindSuccess() {
        ToastUtil.showToast(AddBankCardActivity.this, "绑定成功");
        // Closes the screen once the bind succeeds.
        finish();
    }

    @Override
    public void showError(String message) {
        ToastUtil.showToast(AddBankCardActivity.this, message);
    }

    @Override
    public void onCodeSent() {
        ToastUtil.showToast(AddBankCardActivity.this, getString(R.string.code_sending_during_60));
        // Counts down 60000 ms in 1000 ms ticks on getCodeText.
        countDownTimer = new CodeCountDownTimer(getCodeText, 60000, 1000);
        countDownTimer.start();
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so the countdown does not keep ticking on the text view after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }



}
