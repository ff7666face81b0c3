/*
 * Password-change screen with three BocSipBox secure fields for the old, new and confirmation
 * passwords, each set to take 8 to 20 characters. The button handler checks that each field is
 * filled and at least 8 long, then passes the activity to EditPasswordPresenter.encryptPasswords.
 * Each encrypt*Password method loads a random value into one field and returns that field's
 * encrypted SipResult, or null if the field throws CodeException. Outcomes reach the user as
 * toasts through onEditSuccess, showError and showPasswordError. Every view is reached through
 * findCachedViewById, which keeps looked-up views in viewCache.
 */
package com.welmenix.etc.mvp.password.view;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cfca.mobile.sip.SipResult;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.BocSipBox;
import com.welmenix.etc.mvp.password.contract.PasswordContract;
import com.welmenix.etc.mvp.password.presenter.EditPasswordPresenter;
import com.lorvatix.mobile.boc.mlog.CodeException;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * 修改密码
 */
public final class UpdatePasswordActivity
        extends BaseActivity
        implements PasswordContract.EditPasswordView {

    /**
     * The presenter comes from newPresenter, which always builds an EditPasswordPresenter; the
     * submit handler casts presenter to that type, so both must change together.
     */
    @Override
    public WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        // Supplies the edit_password content in which initViews looks up edit_old, edit_new,
        // edit_new2, edit_button and ll_root.
        setTitleLayout(R.layout.edit_password);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("修改密码");

        final Drawable drawable = getResources().getDrawable(R.drawable.user_icon_password);
        // setCompoundDrawables draws a drawable only inside its own bounds, so they are set here.
        // Left 38 and right 80 with bottom 50 give a 42 by 50 pixel icon shifted 38 pixels from
        // the field's left edge. This one Drawable object is then shared by all three fields.
        drawable.setBounds(38, 0, 80, 50);

        ((BocSipBox) findCachedViewById(R.id.edit_old)).setCompoundDrawables(drawable, null, null, null);

        ((BocSipBox) findCachedViewById(R.id.edit_old)).setPasswordMaxLength(20);
        ((BocSipBox) findCachedViewById(R.id.edit_old)).setPasswordMinLength(8);
        ((BocSipBox) findCachedViewById(R.id.edit_old)).setContainerView((LinearLayout) findCachedViewById(R.id.ll_root));
        // 密码框失去焦点时隐藏键盘
        findCachedViewById(R.id.edit_old).setOnFocusChangeListener((v, hasFocus) -> {
            // Only loss of focus acts; gaining focus leaves the security keyboard as it is.
            if (!hasFocus) {
                ((BocSipBox) findCachedViewById(R.id.edit_old)).hideSecurityKeyBoard();
            }
        });

        getResources().getDrawable(R.drawable.user_icon_password).setBounds(38, 0, 80, 50);

        ((BocSipBox) findCachedViewById(R.id.edit_new)).setCompoundDrawables(drawable, null, null, null);
        ((BocSipBox) findCachedViewById(R.id.edit_new)).setPasswordMaxLength(20);
        ((BocSipBox) findCachedViewById(R.id.edit_new)).setPasswordMinLength(8);
        ((BocSipBox) findCachedViewById(R.id.edit_new)).setContainerView((LinearLayout) findCachedViewById(R.id.ll_root));
        // 密码框失去焦点时隐藏键盘
        findCachedViewById(R.id.edit_new).setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                ((BocSipBox) findCachedViewById(R.id.edit_new)).hideSecurityKeyBoard();
            }
        });

        getResources().getDrawable(R.drawable.user_icon_password).setBounds(38, 0, 80, 50);

        ((BocSipBox) findCachedViewById(R.id.edit_new2)).setCompoundDrawables(drawable, null, null, null);
        ((BocSipBox) findCachedViewById(R.id.edit_new2)).setPasswordMaxLength(20);
        ((BocSipBox) findCachedViewById(R.id.edit_new2)).setPasswordMinLength(8);
        ((BocSipBox) findCachedViewById(R.id.edit_new2)).setContainerView((LinearLayout) findCachedViewById(R.id.ll_root));
        // 密码框失去焦点时隐藏键盘
        findCachedViewById(R.id.edit_new2).setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                ((BocSipBox) findCachedViewById(R.id.edit_new2)).hideSecurityKeyBoard();
            }
        });

        ((Button) findCachedViewById(R.id.edit_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check parameters
                Editable oldPwd = ((BocSipBox) findCachedViewById(R.id.edit_old)).getText();
                Editable newPwd = ((BocSipBox) findCachedViewById(R.id.edit_new)).getText();
                Editable newPwd2 = ((BocSipBox) findCachedViewById(R.id.edit_new2)).getText();

                // TextUtils.isEmpty is true for null as well as for length 0, so the length checks
                // below never see a null Editable. Checks run in field order and the first failure
                // toasts and returns, so an empty old password reports only the old-password
                // message even if the other fields are also wrong.
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtil.showLongToast(UpdatePasswordActivity.this, "请输入旧密码");
                    return;
                }
                // The 8-character floor matches setPasswordMinLength(8) on each box; a 7-character
                // old password stops here and the presenter is never called.
                if (oldPwd.length() < 8) {
                    ToastUtil.showLongToast(UpdatePasswordActivity.this, "旧密码不能少于8位，请输入正确密码");
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtil.showLongToast(UpdatePasswordActivity.this, "请输入新密码");
                    return;
                }
                if (newPwd.length() < 8) {
                    ToastUtil.showLongToast(UpdatePasswordActivity.this, "新密码不能少于8位，请输入正确密码");
                    return;
                }
                if (TextUtils.isEmpty(newPwd2)) {
                    ToastUtil.showLongToast(UpdatePasswordActivity.this, "请输入确认密码");
                    return;
                }
                if (newPwd2.length() < 8) {
                    ToastUtil.showLongToast(UpdatePasswordActivity.this, "确认密码不能少于8位，请输入正确密码");
                    return;
                }
                // Update mine password
                ((EditPasswordPresenter) presenter).encryptPasswords(UpdatePasswordActivity.this);
            }
        });
    }

    @Override
    protected void initLogic() {
        // Keeps the system soft keyboard hidden when the window opens; the password boxes use
        // their own security keyboard, which the focus listeners hide.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    protected EditPasswordPresenter newPresenter() {
        return new EditPasswordPresenter();
    }


    @Override
    public void onEditSuccess() {
        ToastUtil.showLongToast(this, "修改密码成功");
        // Closes the screen once the change has succeeded.
        finish();
    }

    @Override
    public void showError(String errMsg) {
        ToastUtil.showLongToast(this, errMsg);
    }

    @Override
    public void showPasswordError(String passwordFormatTip) {
        // Throws if the tip is null; it uses the short toast, unlike showError and onEditSuccess.
        Intrinsics.checkParameterIsNotNull(passwordFormatTip, "s");
        ToastUtil.showToast(this, passwordFormatTip);
    }

    @Override
    public SipResult encryptOldPassword(String randNum) {
        // Sets cipher type 0 and loads randNum as the random key on edit_old before reading its
        // value, so the SipResult reflects this call's random value. A CodeException from any of
        // these three box calls is only printed, and the method then returns null, so callers must
        // handle a null result.
        Intrinsics.checkParameterIsNotNull(randNum, "randNum");
        SipResult sipResult = null;

        try {
            ((BocSipBox) findCachedViewById(R.id.edit_old)).setCipherType(0);
            ((BocSipBox) findCachedViewById(R.id.edit_old)).setRandomKey_S(randNum, 0);

            sipResult = ((BocSipBox) findCachedViewById(R.id.edit_old)).getValue();
        } catch (CodeException e) {
            e.printStackTrace();
        }
        return sipResult;
    }

    @Override
    public SipResult encryptNewPassword(String randNum) {
        // Same steps as encryptOldPassword, applied to edit_new; returns null on CodeException.
        Intrinsics.checkParameterIsNotNull(randNum, "randNum");
        SipResult sipResult = null;

        try {
            ((BocSipBox) findCachedViewById(R.id.edit_new)).setCipherType(0);
            ((BocSipBox) findCachedViewById(R.id.edit_new)).setRandomKey_S(randNum, 0);

            sipResult = ((BocSipBox) findCachedViewById(R.id.edit_new)).getValue();
        } catch (CodeException e) {
            e.printStackTrace();
        }
        return sipResult;
    }

    @Override
    public SipResult encryptConfirmPassword(String randNum) {
        // Same steps again for the confirmation box edit_new2.
        Intrinsics.checkParameterIsNotNull(randNum, "randNum");
        SipResult sipResult = null;

        try {
            ((BocSipBox) findCachedViewById(R.id.edit_new2)).setCipherType(0);
            ((BocSipBox) findCachedViewById(R.id.edit_new2)).setRandomKey_S(randNum, 0);

            sipResult = ((BocSipBox) findCachedViewById(R.id.edit_new2)).getValue();
        } catch (CodeException e) {
            e.printStackTrace();
        }
        return sipResult;
    }

    // Cache of views already looked up by id
    private HashMap viewCache;

    /**
     * Creates the map on first use, then looks up the boxed id. On a miss it calls findViewById
     * once and stores the result, so the many lookups of R.id.edit_old reuse one View. A null from
     * findViewById is stored too, but it reads back as a miss, so that id is searched again on the
     * next call.
     */
    public View findCachedViewById(int viewId) {
        if (viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

}
