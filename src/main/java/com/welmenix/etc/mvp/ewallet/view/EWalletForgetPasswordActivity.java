/*
 * Resets the e-wallet payment password using two six-digit secure password boxes and an SMS code.
 * A random key ID is requested from the presenter when the screen opens. The confirm button then
 * does one of two things. If the presenter still has no ID, it asks for one again. Otherwise it
 * validates the inputs, encrypts both boxes with that ID and hands the code and both results to
 * the presenter for resetPassword. Results come back through the EWalletCardView callbacks, which
 * show toasts, start the resend countdown or open the wallet home screen. The SMS send time is
 * kept in shared preferences under spInfo/spForgetPasswordCodeTime, so the 60 second countdown
 * carries over when the screen is left and reopened.
 */
package com.welmenix.etc.mvp.ewallet.view;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.view.BocSipBox;
import com.welmenix.etc.bean.VerifyMsgRequest;
import com.welmenix.etc.mvp.ewallet.presenter.ForgetPasswordPresenter;
import com.welmenix.etc.util.UserSession;
import com.lorvatix.mobile.boc.mlog.CodeException;

/**
 * 类描述：忘记支付密码，通过短信验证码重置支付密码
 */
public class EWalletForgetPasswordActivity extends BaseActivity<EWalletCardView, ForgetPasswordPresenter<EWalletCardView>> implements EWalletCardView {
    private BocSipBox newPasswordBox;//新密码
    private BocSipBox confirmPasswordBox;//确认密码
    private TextView sendCodeText;//点击发送验证码
    private TextView countDownText;//倒计时文本
    private Button confirmButton;//确定按钮
    private AppCompatEditText smsCodeEdit;//验证码
    /**
     * Both initLogic and onCodeSent assign a new timer here, and onDestroy cancels whichever one
     * is current.
     */
    private CountDownTimer countDownTimer;//倒计时

    @Override
    protected ForgetPasswordPresenter<EWalletCardView> createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_ewallet_forgetpassword);
    }

    @Override
    protected void initViews() {
        /**
         * 设置标题
         */
        getTitleBarView().setTitleRes(R.string.str_forget_pay_password);

        /**
         * 确定按钮
         */
        confirmButton = (Button) findView(R.id.btn_confirm);

        confirmPasswordBox = (BocSipBox) findView(R.id.edit_new1);
        newPasswordBox = (BocSipBox) findView(R.id.edit_pwd_2);
        smsCodeEdit = (AppCompatEditText) findView(R.id.et_input_right);

        sendCodeText = (TextView) findView(R.id.send_code_text);

        /**
         * 倒计时文本
         */
        countDownText = (TextView) findView(R.id.tv_countDown);

    }

    @Override
    protected void initLogic() {

        /**
         * 限制输入为数字
         */
        newPasswordBox.setPasswordRegularExpression("\\d*$");
        newPasswordBox.setKeyBoardType(1);

        confirmPasswordBox.setPasswordRegularExpression("\\d*$");
        confirmPasswordBox.setKeyBoardType(1);

        /**
         * 设置限制最大输入密码个数
         */
        newPasswordBox.setPasswordMaxLength(6);
        confirmPasswordBox.setPasswordMaxLength(6);

        /**
         * 预先请求随机数
         */
        presenter.requestRandom(EWalletForgetPasswordActivity.this, "0");

        /**
         * 点击返回按钮
         */
        getTitleBarView().setViewClickListener(com.luck.picture.lib.R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                EWalletForgetPasswordActivity.this.finish();
            }
        });
        /**
         * 点击确定按钮
         */
        confirmButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                /**
                 * 如果获取随机数的密钥ID为空，就调取一次获取随机数密钥ID
                 */
                if (TextUtils.isEmpty(presenter.getRandomId())) {
                    // With no key ID yet, this click only requests one. Nothing is validated or
                    // submitted until a later click finds the ID set.
                    presenter.requestRandom(EWalletForgetPasswordActivity.this, "1");
                } else {
                    /**
                     * 验证密码输入框的有效性
                     */
                    validateAndSubmit();
                }
            }
        });

        /**
         * 点击请求短信验证码
         */
        sendCodeText.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                /**
                 * 请求短信验证码，参数为手机号和验证码类型
                 */
                VerifyMsgRequest request = new VerifyMsgRequest();
                // The phone number comes from the logged-in UserSession, not from a field on this
                // screen. The countdown starts only in onCodeSent, so the send link stays visible
                // until that callback runs.
                request.setPhoneno(UserSession.INSTANCE.getMobi());
                request.setCodeseq("104");
                presenter.verifyMessage(EWalletForgetPasswordActivity.this, request);
            }
        });

        // 重新进入界面时，若距上次发送不足60秒则继续倒计时
        Long lastSendTime = SpUtils.getLong("spInfo", "spForgetPasswordCodeTime");
        // Milliseconds since the last successful SMS send, which onCodeSent stores. For example,
        // a send 45 s ago gives 45000, and 45000 / 1000 = 45 is within the 60 s window.
        Long elapsedTime = System.currentTimeMillis() - lastSendTime;
        // A stored value of 0 skips the restore, so no countdown is shown.
        if (lastSendTime != 0 && elapsedTime / 1000 <= 60) {
            Logger.log("验证码判断时间－>", String.valueOf(System.currentTimeMillis()));
            sendCodeText.setVisibility(View.GONE);
            countDownText.setVisibility(View.VISIBLE);

            // The timer runs only for what is left of the 60 s window. With 45000 ms elapsed it
            // lasts 60000 - 45000 = 15000 ms, so the label counts down from about 15s.
            countDownTimer = new CountDownTimer(60 * 1000 - elapsedTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division gives whole seconds left, so 14500 ms shows as 14s.
                    countDownText.setText((millisUntilFinished / 1000) + "s后重试");
                }

                @Override
                public void onFinish() {
                    // Swaps the views back so the user can request a new code.
                    sendCodeText.setVisibility(View.VISIBLE);
                    countDownText.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * 验证密码
     */
    private void validateAndSubmit() {
        /**
         * 获取新密码
         */
        String firstPassword = newPasswordBox.getText().toString();
        /**
         * 新密码为空时提示
         */
        if (firstPassword.length() == 0) {
            // Checks run in a fixed order: new password, then confirm password, then SMS code.
            // Each failure shows one toast and returns, so only the first problem is reported.
            ToastUtil.showToast(this, getString(R.string.new_pw_not_allow_null));
            return;
        }
        /**输入新密码不足6位*/
        if (firstPassword.length() < 6) {
            ToastUtil.showLongToast(this, "密码不能少于6位，请输入正确密码");
            return;
        }

        /**
         * 获取确认密码
         */
        String confirmPassword = confirmPasswordBox.getText().toString();
        if (confirmPassword.length() == 0) {
            ToastUtil.showToast(this, getString(R.string.sure_pw_not_null));
            return;
        }

        //确认新密码不足6位
        if (confirmPassword.length() < 6) {
            ToastUtil.showLongToast(this, "密码不能少于6位，请输入正确密码");
            return;
        }

        /**
         * 校验短信验证码
         */
        String smsCode = smsCodeEdit.getText().toString();
        if (smsCode.length() == 0) {
            ToastUtil.showLongToast(this, "请输入短信验证码");
            return;
        }
        // The code must be exactly six characters long; its content is not checked here.
        if (smsCode.length() != 6) {
            ToastUtil.showLongToast(this, "请输入正确的短信验证码");
            return;
        }
        try {
            // Runs only after every input check above has passed. Both boxes are encrypted with
            // the same random key ID that the presenter holds.
            newPasswordBox.setCipherType(0);
            // 设置随机数密钥 ID
            newPasswordBox.setRandomKey_S(presenter.getRandomId(), 0);

            confirmPasswordBox.setCipherType(0);
            // 设置随机数密钥 ID
            confirmPasswordBox.setRandomKey_S(presenter.getRandomId(), 0);

            /**
             * 验证码
             */
            presenter.setVerificationCode(smsCode);
            /**
             * 设置新密码结果
             */
            presenter.setNewPwdResult(newPasswordBox.getValue());
            /**
             * 设置确认密码结果
             */
            presenter.setConfirmPwdResult(confirmPasswordBox.getValue());
            // Called only after the SMS code and both encrypted results have been handed to the
            // presenter.
            presenter.resetPassword(this);
        } catch (CodeException e) {
            // On CodeException the user is told the reset failed. If the exception is thrown before
            // resetPassword, the reset request is never sent.
            e.printStackTrace();
            showResetFailed();
        }
    }

    /**
     * 创建 presenter
     */
    protected ForgetPasswordPresenter<EWalletCardView> newPresenter() {
        return new ForgetPasswordPresenter<>();
    }

    /**
     * 重置密码成功后跳转到电子钱包首页
     */
    @Override
    public void showResetSuccess() {
        ToastUtil.showToast(this, "重置密码成功");
        Intent intent = new Intent(this, EWalletActivity.class);
        // finish is not called, so this screen stays on the back stack beneath EWalletActivity.
        startActivity(intent);
    }

    @Override
    public void showError(String message) {
        ToastUtil.showToast(this, message);
    }

    /**
     * 发送验证码成功之后，修改控件状态
     */
    @Override
    public void onCodeSent() {
        ToastUtil.showLongToast(this, "短信已发送手机号，60s后失效，请注意查收");
        sendCodeText.setVisibility(View.GONE);
        countDownText.setVisibility(View.VISIBLE);
        // Saving the send time lets initLogic resume the countdown if the screen is reopened
        // within 60 seconds.
        SpUtils.putLong("spInfo", "spForgetPasswordCodeTime", System.currentTimeMillis());
        Logger.log("验证码当前时间－>", String.valueOf(System.currentTimeMillis()));
        // A full 60000 ms timer that ticks every 1000 ms, so the label counts down from about 60s.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownText.setText((millisUntilFinished / 1000) + "s后重试");
            }

            @Override
            public void onFinish() {
                sendCodeText.setVisibility(View.VISIBLE);
                countDownText.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void showVerifyCodeFailed(String message) {
        Logger.log("aaa--->", "verifyMsgFail");
        Logger.logMessage(message);
        ToastUtil.showLongToast(this, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching this activity's views after it is
        // destroyed. The null check covers the case where no countdown was ever started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 重置密码失败
     */
    @Override
    public void showResetFailed() {
        // Also called directly from validateAndSubmit when encryption throws CodeException.
        ToastUtil.showToast(this, "修改密码失败");
    }
}
