/*
 * Sets the first e-wallet payment password using two six-digit secure password boxes. The confirm
 * button only checks lengths and asks the presenter for a random key. Encryption happens later in
 * onRandomReceived, which encrypts both boxes with the received key ID. It then passes the two
 * encrypted passwords and the two encrypted random numbers to addPassword. The "type" intent extra
 * chooses how the flow ends. With 0, the default, the back button is hidden and a dialog that
 * opens MainActivity is shown; with 1, onPasswordSet simply closes the screen.
 */
package com.welmenix.etc.mvp.ewallet.view;

import android.view.View;

import cfca.mobile.sip.SipResult;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.BocSipBox;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.mvp.ewallet.presenter.AddPasswordPresenter;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.util.UserSession;
import com.lorvatix.mobile.boc.mlog.CodeException;

/**
 * 类描述：设置支付密码
 */
public class EWalletSettingPasswordActivity extends BaseActivity<EWalletToastView, AddPasswordPresenter> implements View.OnClickListener, EWalletToastView {
    //新密码
    private BocSipBox newPasswordBox;
    // 确认密码
    private BocSipBox confirmPasswordBox;
    //密码类型
    private int passwordType;

    @Override
    protected AddPasswordPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_ewallet_setting_password);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("设置密码");

        newPasswordBox = (BocSipBox) findView(R.id.et_password);
        confirmPasswordBox = (BocSipBox) findView(R.id.et_confirm_password);

        // "\\d{6}" means exactly six digits. If a box fails it when read in onRandomReceived, the
        // CodeException path shows the format message.
        newPasswordBox.setPasswordRegularExpression("\\d{6}");
        confirmPasswordBox.setPasswordRegularExpression("\\d{6}");

        // 设置安全键盘最大字符输入数
        newPasswordBox.setPasswordMaxLength(6);
        confirmPasswordBox.setPasswordMaxLength(6);

        /**
         * 设置安全键盘类型
         */
        newPasswordBox.setKeyBoardType(1);
        confirmPasswordBox.setKeyBoardType(1);

        findView(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    protected void initLogic() {
        // A missing extra gives 0.
        passwordType = getIntent().getIntExtra("type", 0);
        if (passwordType == 0) {
            getTitleBarView().hideBackImage();
        }
        // Sets the session's e-wallet status to 2 and syncs user data as soon as the screen opens,
        // before any password is submitted.
        UserSession.INSTANCE.setEwalletStatus(2).syncUserData();
    }

    protected AddPasswordPresenter newPresenter() {
        return new AddPasswordPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Once all four length checks pass, only a random key is requested here. Encryption
            // and submission happen in onRandomReceived when the key ID arrives.
            case R.id.btn_confirm: //确定
                // Length checks run in order and stop at the first failure, showing a single
                // toast.
                if (newPasswordBox.getText().length() == 0) {
                    ToastUtil.showToast(this, "请输入密码");
                    return;
                }
                if (newPasswordBox.getText().length() < 6) {
                    ToastUtil.showToast(this, "密码必须是6位数");
                    return;
                }
                if (confirmPasswordBox.getText().length() == 0) {
                    ToastUtil.showToast(this, "请输入确认密码");
                    return;
                }
                if (confirmPasswordBox.getText().length() < 6) {
                    ToastUtil.showToast(this, "确认密码必须是6位数");
                    return;
                }
                presenter.requestRandom(EWalletSettingPasswordActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPasswordSet() {
        // Type 1 just returns to the previous screen. Any other value shows a dialog whose confirm
        // button opens MainActivity and closes this screen.
        if (passwordType == 1) {
            finish();
        } else {
            CommonHintDialog dialog = new CommonHintDialog(this, getString(R.string.str_ewallet_open_tips));

            dialog.setRightButton("确定", new ThrottleClickListener() {
                @Override
                protected void onValidClick(View v) {
                    dialog.dismiss();
                    openActivity(MainActivity.class);
                    finish();
                }
            });
            // Hides the left button so only the confirm button is offered.
            dialog.setLeftButtonVisibility(View.GONE);
            dialog.show();
        }
    }

    @Override
    public void onRandomReceived(String randomId) {
        try {
            // The same randomId is set on each box before its getValue call. Each SipResult
            // therefore holds an encrypted password and an encrypted random number made with that
            // key.
            newPasswordBox.setCipherType(0);
            // 设置随机数密钥 ID
            newPasswordBox.setRandomKey_S(randomId, 0);
            SipResult newPwdResult = newPasswordBox.getValue();

            confirmPasswordBox.setCipherType(0);
            // 设置随机数密钥 ID
            confirmPasswordBox.setRandomKey_S(randomId, 0);
            // The addPassword call below takes both encrypted passwords first, then both encrypted
            // random numbers, with the new password before the confirm password in each pair.
            SipResult confirmPwdResult = confirmPasswordBox.getValue();
            /**
             * 调用添加密码接口
             */
            presenter.addPassword(
                    this,
                    newPwdResult.getEncryptPassword(),
                    confirmPwdResult.getEncryptPassword(),
                    newPwdResult.getEncryptRandomNum(),
                    confirmPwdResult.getEncryptRandomNum());
        } catch (CodeException e) {
            e.printStackTrace();
            showToastMessage("密码格式错误，必须是6位数字");
        }
    }

    /**
     * 显示提示信息
     *
     * @param message 提示信息
     */
    @Override
    public void showToastMessage(String message) {
        // Also used by the CodeException path in onRandomReceived.
        ToastUtil.showToast(this, message);
    }
}
