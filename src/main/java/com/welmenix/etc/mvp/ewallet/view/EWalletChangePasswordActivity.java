/*
 * Collects the old, new and confirmation payment passwords in three BocSipBox fields and hands
 * their ciphertext to ChangePasswordPresenter. Opening the screen asks the presenter for a random
 * seed with "0". The confirm button asks again with "1" while no random id is stored, and
 * otherwise validates and submits. Submission needs at least six characters in every field and
 * keys all boxes with the same random id before reading their encrypted values. It then calls
 * changePassword. The presenter reports back through onPasswordChanged, showError or
 * showChangeFailed.
 */
package com.welmenix.etc.mvp.ewallet.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.BocSipBox;
import com.welmenix.etc.mvp.ewallet.presenter.ChangePasswordPresenter;
import com.lorvatix.mobile.boc.mlog.CodeException;

public class EWalletChangePasswordActivity extends BaseActivity<EWalletLoadingView, ChangePasswordPresenter<EWalletLoadingView>> implements EWalletLoadingView {

    private Button confirmButton;
    private TextView forgetPasswordText;

    private BocSipBox oldPasswordBox;
    private BocSipBox newPasswordBox;
    private BocSipBox confirmPasswordBox;

    @Override
    protected ChangePasswordPresenter<EWalletLoadingView> createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_ewallet_changepassword);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitleRes(R.string.str_change_pay_password);

        confirmButton = findView(R.id.btn_confirm_change);
        forgetPasswordText = findView(R.id.tv_forgetpassword);

        oldPasswordBox = findView(R.id.edit_old);
        newPasswordBox = findView(R.id.edit_new);
        confirmPasswordBox = findView(R.id.edit_new1);
        // Each box gets a digits pattern, keyboard type 1 and a maximum of six characters.
        // Together with the minimum-length checks in submitPasswordChange, an accepted entry has
        // exactly six characters.
        newPasswordBox.setPasswordRegularExpression("\\d*$");
        newPasswordBox.setKeyBoardType(1);
        oldPasswordBox.setPasswordRegularExpression("\\d*$");
        oldPasswordBox.setKeyBoardType(1);
        confirmPasswordBox.setPasswordRegularExpression("\\d*$");
        confirmPasswordBox.setKeyBoardType(1);
        newPasswordBox.setPasswordMaxLength(6);
        confirmPasswordBox.setPasswordMaxLength(6);
        oldPasswordBox.setPasswordMaxLength(6);
    }

    @Override
    protected void initLogic() {
        //获取种子码
        presenter.requestRandom(this, "0");
        getTitleBarView().setViewClickListener(R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // While no random id is stored, this click only requests one with "1" and does not
                // call submitPasswordChange.
                if (TextUtils.isEmpty(presenter.getRandomId())) {
                    presenter.requestRandom(EWalletChangePasswordActivity.this, "1");
                } else {
                    submitPasswordChange();
                }
            }
        });

        forgetPasswordText.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                Intent intent = new Intent(EWalletChangePasswordActivity.this, EWalletForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

    }

    private void submitPasswordChange() {
        String oldInput = oldPasswordBox.getText().toString();
        // Checks run in the order old, new, confirm and stop at the first problem, so each click
        // shows at most one toast. For example, an old entry of "123" gives the length toast and
        // the new field is never read.
        if (oldInput.length() == 0) {
            ToastUtil.showToast(this, "请输入旧密码");
            return;
        }
        if (oldInput.length() < 6) {
            ToastUtil.showLongToast(EWalletChangePasswordActivity.this,
                    "密码不能少于6位，请输入正确密码");
            return;
        }

        String newInput = newPasswordBox.getText().toString();
        if (newInput.length() == 0) {
            ToastUtil.showToast(this, this.getString(R.string.new_pw_not_allow_null));
            return;
        }
        if (newInput.length() < 6) {
            ToastUtil.showLongToast(EWalletChangePasswordActivity.this,
                    "密码不能少于6位，请输入正确密码");
            return;
        }

        String confirmInput = confirmPasswordBox.getText().toString();
        if (confirmInput.length() == 0) {
            ToastUtil.showToast(this, this.getString(R.string.sure_pw_not_null));
            return;
        }
        if (confirmInput.length() < 6) {
            ToastUtil.showLongToast(EWalletChangePasswordActivity.this,
                    "密码不能少于6位，请输入正确密码");
            return;
        }

        try {
            /*
             * 调用SDK，获取输入框的密文
             * 调用setCipherType(int cType)设置输入框的加密类型。
             * 调用setRandomKey_S(String randomKey, int encType)设置密钥种子源和种子源的加密类型。
             * 调用getValue()获取输出框的密文值。
             * 多个contentBox使用相同的key。
             */

            newPasswordBox.setCipherType(0);
            newPasswordBox.setRandomKey_S(presenter.getRandomId(), 0);
            confirmPasswordBox.setCipherType(0);
            confirmPasswordBox.setRandomKey_S(presenter.getRandomId(), 0);
            oldPasswordBox.setCipherType(0);
            oldPasswordBox.setRandomKey_S(presenter.getRandomId(), 0);

            // changePassword runs only after all three ciphertexts are stored on the presenter. If
            // any getValue throws, none of the later steps run.
            presenter.setNewPwdResult(newPasswordBox.getValue());
            presenter.setConfirmPwdResult(confirmPasswordBox.getValue());
            presenter.setOldPwdResult(oldPasswordBox.getValue());

            presenter.changePassword(this);
        } catch (CodeException e) {
            // changePassword is not called; the failure message is shown.
            e.printStackTrace();
            showChangeFailed();
        }
    }

    /**
     * Factory used by createPresenter; a subclass can override it to supply another presenter.
     */
    protected ChangePasswordPresenter<EWalletLoadingView> newPresenter() {
        return new ChangePasswordPresenter<EWalletLoadingView>();
    }

    @Override
    public void onPasswordChanged() {
        ToastUtil.showToast(this, "修改密码成功");
        // Closing returns to the screen underneath. When that is EWalletActivity, its onResume
        // queries the wallet again.
        finish();
    }

    @Override
    public void showError(String msg) {
        // Shows the presenter's message as given.
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showChangeFailed() {
        // Also called locally when reading a ciphertext throws CodeException.
        ToastUtil.showToast(this, "修改密码失败，请再次输入");
    }
}
